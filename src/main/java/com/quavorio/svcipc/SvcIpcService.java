package com.quavorio.svcipc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * An svcipc object that others call: it owns a bus name, exports itself at an object path, runs
 * each incoming invoke("name", json) as the target's public String $name(HashMap) method, and
 * emits signals from its path.
 */
public class SvcIpcService {

	protected final String busName;
	protected final String objectPath;
	private final HashMap methods = new HashMap();
	private DBusConnection connection;

	public SvcIpcService(String busName) {
		this(busName, "/" + busName.replace('.', '/'));
	}

	public SvcIpcService(String busName, String objectPath) {
		this.busName = busName;
		this.objectPath = objectPath;
	}

	/**
	 * Indexes the target's public methods String $name(HashMap).
	 */
	public void addMethods(Object target) {
		Method[] all = target.getClass().getMethods();
		for (int i = 0; i < all.length; i++) {
			Method m = all[i];
			Class[] types = m.getParameterTypes();
			if (m.getName().startsWith("$") && !Modifier.isStatic(m.getModifiers())
					&& m.getReturnType() == String.class && types.length == 1
					&& types[0] == HashMap.class) {
				methods.put(m.getName().substring(1), new Object[] { target, m });
			}
		}
	}

	/**
	 * Requests the bus name and exports this object at its path.
	 */
	public boolean attach(DBusConnection connection) throws DBusException {
		connection.requestBusName(busName);
		// dbus-java exports the interfaces the object's own class implements, so subclasses are
		// reached through this delegate.
		connection.exportObject(objectPath, new SvcIpc() {
			public String invoke(String method, String params) {
				return SvcIpcService.this.invoke(method, params);
			}

			public boolean isRemote() {
				return false;
			}
		});
		this.connection = connection;
		return true;
	}

	public void detach() throws DBusException {
		if (connection != null) {
			connection.unExportObject(objectPath);
			connection.releaseBusName(busName);
			connection = null;
		}
	}

	/**
	 * Runs an incoming call as the indexed $method and returns its JSON reply.
	 */
	public String invoke(String method, String params) {
		Object[] entry = (Object[]) methods.get(method);
		if (entry == null) {
			throw new DBusExecutionException("No method " + method + " on " + busName);
		}
		Object parsed = SvcIpcClient.parse(params);
		try {
			return (String) ((Method) entry[1]).invoke(entry[0],
					new Object[] { parsed instanceof HashMap ? parsed : null });
		} catch (IllegalAccessException e) {
			throw new DBusExecutionException(e.toString());
		} catch (InvocationTargetException e) {
			throw new DBusExecutionException(method + ": " + e.getTargetException());
		}
	}

	public void emit(String signalName, String parameters) throws DBusException {
		connection.sendSignal(new SvcIpc.Signal(objectPath, signalName, parameters));
	}

	public void emit(String signalName, HashMap parameters) throws DBusException {
		emit(signalName, SvcIpcClient.toJson(parameters));
	}
}
