package kona.appManager;

/**
 * Registered through AppManager.setAppListener and dropped through removeAppListener, which takes
 * no argument and so names no listener.
 */
public interface AppListener {

	/**
	 * Callback implementation to be notified on a state change of the event passed in.
	 * 
	 * @param stateEvent
	 *            The integer corresponding to state change of the app encapsulate by the application ID and name.
	 * 
	 * @param appId
	 *            Application id for unique identification of the application.
	 * 
	 * @param appName
	 *            Class name which contains entry point of the application.
	 */
	void updateAppstate(int stateEvent, String appId, String appName);
	
	/**
	 * This callback will be triggered when the Download folder access has been revoked.
	 */
	void downloadFolderWriteAccessRevoked();
}
