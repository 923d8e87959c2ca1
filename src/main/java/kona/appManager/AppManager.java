package kona.appManager;

import com.quavorio.appManager.AppManagerImpl;

/**
 * Every call is forwarded to one AppManagerImpl. This class keeps no state except that delegate
 * and the singleton.
 */
public class AppManager {

    /**
     * Lifecycle codes run from 1 to 4, so 0 is not one of them.
     */
    public static final int APP_INSTALLED = 1;
    public static final int APP_UNINSTALLED = 2;
    public static final int APP_UPGRADED = 3;
    public static final int APP_STARTED = 4;
    
	/**
	 * Stays null until the first getInstance call creates it.
	 */
	private static AppManager appManager = null; 
	private AppManagerImpl appMgrImpl = null;
	
	/**
	 * Private, so getInstance is the only way to get an instance. Each instance builds its own
	 * implementation object.
	 */
	private AppManager() {
		appMgrImpl = new AppManagerImpl();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AppManager getInstance() {
		if (appManager == null)
			appManager = new AppManager();
		return appManager;
	}

    /**
     * Installs a service from a notable Archive (NAR) file containing xlet(s).
     * 
     * @param serviceName
     *            String set by global settings to provide a key to launch the application
     * @param filePath
     *            The filePath must be the full path including mount point and filename. For example, "//var/media/sdb1/ECO_file.nar"
     * @throws AppManagerException
     *             when error occurs during installation process
     */
    public void installApp(String serviceName, String filePath) throws AppManagerException {
        appMgrImpl.installApp(serviceName, filePath);
    }

    /**
     * Uninstalls an application without affecting the installation state of xlet(s).
     * 
     * @param appId
     *            the application id of the application
     * @throws AppManagerException
     *             when error occurs during uninstall process
     */
    public void uninstallApp(String appId) throws AppManagerException {
        appMgrImpl.uninstallApp(appId);
    }

    /**
     * Synchronizes the state of drm with the base bundle reflected in the application with update changes (in case of install, update or removal). This method must be called after each install or application removal.
     * 
     * @param path
     *            data associated with the drm update is sent / requested
     * @return boolean return value depicts if he operation was successful or not
     * @throws AppManagerException
     *             when the appManager does not exist
     */
    public boolean updateDRM(String path) throws AppManagerException {
    	// Only null is rejected here. An empty path is passed on unchanged, and the unchecked
    	// NullPointerException is not an AppManagerException.
    	if (path == null){
    		throw new NullPointerException(" path cannot be null.");
    	}
    	return appMgrImpl.updateDRM(path);
    }
    
    /**
     * Queries all applicationIds associated with serviceName. If serviceId is null or empty, an array of all installed application Ids will be returned
     * 
     * @param serviceName
     *            service name to find associated applicationIds, if serviceName is null or empty, all application ids of all applications installed are
     *            returned
     * @return string containing an array of all application ids
     * @throws AppManagerException
     *             when the appManager does not exist
     */
    public String queryAppIds(String serviceName) throws AppManagerException {
        // A null or empty serviceName selects every installed app. The ids come back as one
        // String, not as a Java array.
        return appMgrImpl.queryAppIds(serviceName);
    }

    /**
     * Gets the drm of all installed applications.
     * 
     * @return drm of all installed applications
     * @throws AppManagerException
     *             when the appManager does not exist
     */
    public String getAllDRM(String message) throws AppManagerException {
        // The message argument is forwarded unchanged to the implementation.
        return appMgrImpl.getAllDRM(message);
    }

    /**
     * Gets the drm information of an application.
     * 
     * @param appId
     *            application ID
     * @return drm that is associated with rhe App
     * @throws AppManagerException
     *             when error occurs during processing
     */
    public String getDRM(String appId) throws AppManagerException {
        return appMgrImpl.getDRM(appId);
    }

    /**
     * Starts an application by making a remote request to activation service.
     * 
     * @param appId
     *            the applicationId of the application to be started
     * @param appName
     *            the applicationName of the application to be started
     * @return boolean return value depicts if he operation was successful or not
     * @throws AppExecutionException
     *             when error occurs during processing
     */
    public boolean startApp(String appId, String appName) throws AppManagerException {
        // Declared with the base AppManagerException, so callers must catch that, not only
        // AppExecutionException.
        return appMgrImpl.startApp(appId, appName);
    }

    /**
     * This API returns the status of the shared download folder access for the Application. This is required to be checked when the application is trying
     * to access the shared download folder. If the access is denied, renewal need to be requested. If the access is granted, then the application can go
     * ahead and use the shared download folder.
     */
    public boolean getDownloadFolderAccess() throws AppManagerException {
        // A false result means access must be renewed before the shared download folder is used.
        return appMgrImpl.getDownloadFolderAccess();
    }

    /**
     * Resets all installed bundles.
     * 
     * @return boolean return value depicts if he operation was successful or not
     * @throws AppManagerException
     *             when error occurs during operation
     */
    public boolean xletsReset() throws AppManagerException {
        return appMgrImpl.xletsReset();
    }

    /**
     * All all installed bundles return to New state.
     * 
     * @return boolean return value depicts if he operation was successful or not
     * @throws AppManagerException
     *             when error occurs during operation
     */
    public boolean xletsReturnToNew() throws AppManagerException {
        return appMgrImpl.xletsReturnToNew();
    }

    /**
     * Sets the watchdog timeout setting for a given service.
     * 
     * @param serviceName
     *            service name requiring watchdog settings
     * @param timeout
     *            timeout for watchdog
     * @return boolean return value depicts if he operation was successful or not
     * @throws AppManagerException
     *             when error occurs during operation
     */
    public boolean setWatchdogTimeout(String serviceName, int timeout) throws AppManagerException {
        return appMgrImpl.setWatchdogTimeout(serviceName, timeout);
    }

    /**
     * Removes the watchdog setting for a service.
     * 
     * @param serviceName
     *            Service name from which to remove watchdog settings.
     * @return boolean return value depicts if he operation was successful or not
     * @throws AppManagerException
     *             when error occurs during operation
     */
    public boolean removeWatchdogTimeout(String serviceName) throws AppManagerException {
        return appMgrImpl.removeWatchdogTimeout(serviceName);
    }

    /**
     * Resets the watchdog for a service.
     * 
     * @param applicationId
     *            application id to be reseted.
     * @return boolean return value depicts if he operation was successful or not
     * @throws AppManagerException
     *             when error occurs during operation
     */
    public boolean resetWatchdog(String applicationId) throws AppManagerException {
        return appMgrImpl.resetWatchdog(applicationId);
    }

    /**
     * Set listeners for callback.
     * 
     * @param listener
     *            implementation of AppListener interface to be notified on a state change of app.
     */
    public void setAppListener(AppListener listener) {
        // The listener is forwarded without a null check.
        appMgrImpl.setAppListener(listener);
    }

    /**
     * Remove listeners.
     */
    public void removeAppListener() {    	
        appMgrImpl.removeAppListener();
    }

    /**
     * Installs and starts application by making a remote request to activation service.
     * 
     * @param filePath
     *            the filePath must be the full path including mount point and filename. For example, "//var/media/sdb1/ECO_file.nar"
     * @throws AppManagerException
     *             when an install error occurs or when a start error occurs.
     */
    public void chain(String filePath) throws AppManagerException {
        // Install and start happen in one call. A failure in either step surfaces as the same
        // exception type.
        appMgrImpl.chain(filePath);
    }

    /**
     * Gets total available space on download storage.
     * 
     * @return long value of total available space on storage.
     * @throws AppManagerException
     *             When error is encountered during total space size query.
     */
    public long getTotalSpace() throws AppManagerException {
        // The result is a long, so storage larger than the int range does not overflow.
        return appMgrImpl.getTotalSpace();
    }

    /**
     * Gets free space on download storage.
     * 
     * @return long value of free space available on storage.
     * @throws AppManagerException
     *             When error is encountered during total space size query.
     */
    public long getFreeSpace() throws AppManagerException {
        // The result is a long, so large free-space values do not overflow.
        return appMgrImpl.getFreeSpace();
    }

    /**
     * Nothing is returned, so success is known only from the absence of an exception.
     */
    public void switchToRunningAppsScreen() throws AppManagerException {
        appMgrImpl.switchToRunningAppsScreen();
    }
}
