package com.quavorio.svcipc;

import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.freedesktop.DBus;
import org.freedesktop.dbus.CallbackHandler;
import org.freedesktop.dbus.DBusAsyncReply;
import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.DBusSigHandler;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;
import org.stringtree.json.JSONValidatingReader;
import org.stringtree.json.JSONValidatingWriter;

/**
 * Client of one svcipc service, named by its bus name and object path. Calls carry JSON text;
 * replies and signal payloads come back parsed: objects as HashMap, arrays as ArrayList,
 * integers as Long. Signals and availability changes of all clients reach the observers in the
 * order they came, on one delivery thread, which may make blocking calls.
 */
public class SvcIpcClient {

	private static final String DBUS_BUS_NAME = "org.freedesktop.DBus";
	private static final String DBUS_OBJECT_PATH = "/org/freedesktop/DBus";
	private static final long REPLY_POLL_MS = 5;

	/** The one thread that feeds every client's observers, in the order things came. */
	private static final ExecutorService delivery = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "svcipc delivery");
			t.setDaemon(true);
			return t;
		}
	});

	private final String busName;
	private final String objectPath;
	private final Vector availableObservers = new Vector();
	private final Vector signalObservers = new Vector();

	private DBusConnection connection;
	private SvcIpc remote;
	private volatile boolean available;

	private final DBusSigHandler signalHandler = new DBusSigHandler() {
		public void handle(DBusSignal signal) {
			final SvcIpc.Signal s = (SvcIpc.Signal) signal;
			if (objectPath.equals(s.getPath())) {
				deliver(new Runnable() {
					public void run() {
						notifySignal(s.name, s.params);
					}
				});
			}
		}
	};

	private final DBusSigHandler ownerHandler = new DBusSigHandler() {
		public void handle(DBusSignal signal) {
			DBus.NameOwnerChanged s = (DBus.NameOwnerChanged) signal;
			if (busName.equals(s.name)) {
				setAvailable(s.new_owner != null && s.new_owner.length() > 0);
			}
		}
	};

	public SvcIpcClient(String busName, String objectPath) {
		this.busName = busName;
		this.objectPath = objectPath;
	}

	/**
	 * Takes the remote object, follows its bus name's owner, and tells the availability
	 * observers the current availability before it returns.
	 */
	public boolean attach(DBusConnection connection) throws DBusException {
		this.connection = connection;
		// One handler thread, so signals reach the delivery queue in the order they were sent.
		connection.changeThreadCount((byte) 1);
		remote = (SvcIpc) connection.getRemoteObject(busName, objectPath, SvcIpc.class);
		connection.addSigHandler(DBus.NameOwnerChanged.class, ownerHandler);
		connection.addSigHandler(SvcIpc.Signal.class, signalHandler);
		DBus dbus = (DBus) connection.getRemoteObject(DBUS_BUS_NAME, DBUS_OBJECT_PATH, DBus.class);
		// The reply to this call is handed to the handler threads; that wakes the ones beyond the
		// first, and they end before a signal can reach them.
		connection.callWithCallback(dbus, "NameHasOwner", new CallbackHandler() {
			public void handle(Object hasOwner) {
			}

			public void handleError(DBusExecutionException e) {
			}
		}, new Object[] { busName });
		available = dbus.NameHasOwner(busName);
		notifyAvailable(available);
		return true;
	}

	/**
	 * Stops following the service. Observers stay registered but get nothing more.
	 */
	public void detach() {
		if (connection == null) {
			return;
		}
		try {
			connection.removeSigHandler(SvcIpc.Signal.class, signalHandler);
			connection.removeSigHandler(DBus.NameOwnerChanged.class, ownerHandler);
		} catch (DBusException e) {
			// The connection is gone; there is nothing left to remove.
		}
		connection = null;
		remote = null;
		available = false;
	}

	public boolean isAvailable() {
		return available;
	}

	public void addAvailableObserver(AvailableObserver observer) {
		availableObservers.add(observer);
	}

	public void deleteAvailableObserver(AvailableObserver observer) {
		availableObservers.remove(observer);
	}

	public void addSignalObserver(SignalObserver observer) {
		signalObservers.add(observer);
	}

	public void deleteSignalObserver(SignalObserver observer) {
		signalObservers.remove(observer);
	}

	/**
	 * Calls the method with params (a HashMap, JSON text or null) and returns the parsed reply,
	 * waiting as long as the process-wide D-Bus default allows.
	 */
	public Object invoke(String method, Object params) throws DBusException {
		return parse(remoteObject().invoke(method, toJson(params)));
	}

	/**
	 * Calls the method and waits at most timeoutMs for the reply; parse false returns the reply
	 * text as it came.
	 */
	public Object invoke(String method, Object params, boolean wait, boolean parse, int timeoutMs)
			throws DBusException {
		DBusAsyncReply reply = connection().callMethodAsync(remoteObject(), "invoke",
				new Object[] { method, toJson(params) });
		long deadline = System.currentTimeMillis() + timeoutMs;
		while (!reply.hasReply()) {
			if (System.currentTimeMillis() >= deadline) {
				throw new SvcIpcTimeoutException("No reply to " + method + " from " + busName
						+ " within " + timeoutMs + " ms");
			}
			try {
				Thread.sleep(REPLY_POLL_MS);
			} catch (InterruptedException e) {
				throw new SvcIpcTimeoutException("Interrupted waiting for " + method);
			}
		}
		String text = (String) reply.getReply();
		return parse ? parse(text) : text;
	}

	/**
	 * Sends the call without waiting for its reply.
	 */
	public void asyncInvoke(String method, HashMap params, AsyncInvokeCallback callback)
			throws DBusException {
		connection().callMethodAsync(remoteObject(), "invoke", new Object[] { method, toJson(params) });
	}

	private DBusConnection connection() throws DBusException {
		if (connection == null) {
			throw new DBusException("Not attached to " + busName);
		}
		return connection;
	}

	private SvcIpc remoteObject() throws DBusException {
		connection();
		return remote;
	}

	private void setAvailable(final boolean isAvailable) {
		available = isAvailable;
		deliver(new Runnable() {
			public void run() {
				notifyAvailable(isAvailable);
			}
		});
	}

	private void notifyAvailable(boolean isAvailable) {
		Object[] observers = availableObservers.toArray();
		for (int i = 0; i < observers.length; i++) {
			((AvailableObserver) observers[i]).hasChanged(busName, isAvailable);
		}
	}

	private void notifySignal(String name, String params) {
		Object payload = parse(params);
		Object[] observers = signalObservers.toArray();
		for (int i = 0; i < observers.length; i++) {
			SignalObserver observer = (SignalObserver) observers[i];
			if (observer.getName().equals(name) && signalObservers.contains(observer)) {
				try {
					observer.notify(payload);
				} catch (RuntimeException e) {
					System.err.println("svcipc: observer of " + name + " failed: " + e);
					e.printStackTrace();
				}
			}
		}
	}

	private void deliver(Runnable task) {
		if (connection != null) {
			delivery.execute(task);
		}
	}

	static String toJson(Object params) {
		if (params == null) {
			return "{}";
		}
		if (params instanceof String) {
			return (String) params;
		}
		return new JSONValidatingWriter().write(params);
	}

	static Object parse(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		return new JSONValidatingReader().read(text);
	}
}
