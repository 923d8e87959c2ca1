package com.quavorio.service.hmi;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;

import java.util.ArrayList;
import java.util.HashMap;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * This service manages control over the System UI.
 *
 * <p>This is a singleton.</p>
 */
public class HMIService extends BaseClient {

	//===================================================================
	//
	// CLASS STATIC FIELDS and METHODS
	//
	//===================================================================	
	
	/**
	 * Identifies this interface to the ServiceManager
	 */
	public static final String BUS_NAME = "com.quavorio.service.HMIService";

	/**
	 * Identifies this object instance within a particular user's BUS_NAME
	 */
	public static final String OBJECT_PATH = "/com/quavorio/service/HMIService";

	/**
	 * Holds the single instance created by getService; null until the first call.
	 */
	private static HMIService service = null;

	/**
	 * Private constructor to hide it from outside world.
	 * can be instantiated only using static method 
	 */
	private HMIService() {
		super();
	}

	/**
	 * Acquires a reference to this service, caches it for future use,
	 * and attempts to connect to it. 
	 *
	 * @return HMIService instance
	 * @throws SvcIpcException
	 */
	public static HMIService getService() throws SvcIpcException {
		// The instance is cached only once it connected; later calls return the cached object and
		// do not connect again.
		if (service==null) {
			HMIService created = new HMIService();
			created.connect();
			service = created;
		}
		return service;
	}

	/**
	 * Called when something changes in the ServiceManager
	 *
	 * @param serviceName	the bus name of the service
	 * @param up    <b>true</b> if the service is available, otherwise <b>false</b>
	 */
	public void hasChanged(String serviceName, boolean up) {
		// Base class handling runs first. Observers are added only on an up notification; a down
		// notification does nothing more here.
		super.hasChanged(serviceName,up);
		if (up) {
			client.addSignalObserver(new SignalObserver("serverLoginConfirmed", true) {
				public void notify(Object obj) {
					// The payload must be a HashMap keyed by "serverUsername" and
					// "serverPassword"; a missing key passes null to listeners.
					HashMap results = (HashMap)obj;
					fireServerLoginConfirmed((String) results.get("serverUsername"),
							(String) results.get("serverPassword"));
				}
			});

			client.addSignalObserver(new SignalObserver("serverLoginCancelled", true) {
				public void notify(Object obj) {
					HashMap results = (HashMap)obj;
					fireServerLoginCancelled();
				}
			});
		}
	}

	/**
	 * Returns the currently stored credentials, or null if not logged in.
	 * @param credentialType the credentail type to use
	 * @return ServerCredentials object or null on error.
	 */
	public ServerCredentials getServerCredentials(String credentialType) throws DBusExecutionException, DBusException {
		HashMap params = new HashMap();
		params.put("credentialType",credentialType);
		HashMap res = (HashMap)client.invoke("getServerLoginCredentials", params);

		// Only the string "1" under "success" counts as success; any other value, or no value,
		// returns null.
		if ("1".equals(res.get("success"))) {
			return new ServerCredentials((String)res.get("serverUsername"),
					(String)res.get("serverPassword"));
		}
		return null;
	}

	/**
	 * Starts a server-login request
	 */
	public void initiateServerLogin(boolean forceDialog) throws DBusExecutionException, DBusException {
		HashMap params = new HashMap();
		// The forceDialog flag is sent under the key "loginFailed".
		params.put("loginFailed", forceDialog?Boolean.TRUE:Boolean.FALSE);
		client.invoke("initiateServerLogin", params);
	}

	/**
	 * Asks the UI to switch to the internet setup screen.
	 *
	 * @return true if the service reported success, false otherwise
	 */
	public boolean switchToInternetSetup() throws SvcIpcException, DBusExecutionException, DBusException {
		HashMap parameters = new HashMap();
		// Checked before the call, so an unavailable service raises an exception and nothing is
		// sent.
		assertAvailable();
		Object result = client.invoke("switchToInternetSetup", parameters);
		if (result instanceof HashMap) {
			// String.valueOf turns a missing key into "null", which reads as false; a value whose
			// text is "1", such as Integer 1, reads as true.
			return String.valueOf(((HashMap)result).get("success")).equals("1");
		} else {
			// A reply that is not a map, including null, raises an exception rather than returning
			// false.
			throw new SvcIpcException("Unexpected result from switchToInternetSetup");
		}
	}

	//===================================================================
	//
	// OBSERVERS
	//
	//===================================================================	

	private ArrayList serverLoginListeners = new ArrayList();

	/**
	 * Registers a listener for server login updates.
	 * @param listener
	 */
	public void registerServerLoginListener(OnServerLoginListener listener) {
		synchronized (serverLoginListeners) {
			// A listener already in the list is not added again, so it is notified at most once
			// per signal.
			if (serverLoginListeners.contains(listener)) return;
			serverLoginListeners.add(listener);
		}    	
	}

	/**
	 * Unregisters a listener for server login updates. 
	 * @param listener
	 */
	public void unregisterServerLoginListener(OnServerLoginListener listener) {
		synchronized (serverLoginListeners) {
			serverLoginListeners.remove(listener);
		}    	
	}

	protected void fireServerLoginConfirmed(String username, String password) {
		// Listeners are called in registration order.
		synchronized (serverLoginListeners) {
			for (int i=0; i<serverLoginListeners.size(); i++) {
				OnServerLoginListener listener = (OnServerLoginListener)serverLoginListeners.get(i);
				listener.serverLoginConfirmed(username,password);
			}
		}
	}

	protected void fireServerLoginCancelled() {
		synchronized (serverLoginListeners) {
			for (int i=0; i<serverLoginListeners.size(); i++) {
				OnServerLoginListener listener = (OnServerLoginListener)serverLoginListeners.get(i);
				listener.serverLoginCancelled();
			}
		}
	}

	//===================================================================
	//
	// SHARED TYPES
	//
	//===================================================================	

	public static class ServerCredentials {
		/**
		 * Both fields are set only by the constructor; either may be null when the reply lacked
		 * that key.
		 */
		public final String username;
		public final String password;

		public ServerCredentials(String username, String password) {
			this.username = username;
			this.password = password;
		}

		public String toString() {
			return "username = "+username+"; password="+password;
		}
	}

	//===================================================================
	//
	// CALLBACK INTERFACES
	//
	//===================================================================	

	public interface OnServerLoginListener {
		/**
		 * Called on every registered listener each time the matching signal arrives.
		 */
		public void serverLoginConfirmed(String username, String password);
		public void serverLoginCancelled();
	}
}
