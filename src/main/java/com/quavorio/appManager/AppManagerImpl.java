package com.quavorio.appManager;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.hmigateway.HMIGatewayService;
import com.quavorio.svcipc.SignalObserver;

import java.util.HashMap;

import kona.appManager.AmsBusyException;
import kona.appManager.AppListener;
import kona.appManager.AppManager;
import kona.appManager.AppManagerException;
import kona.appManager.AppNotFoundException;
import kona.appManager.AppNotListedInDrmException;
import kona.appManager.AutoStartAmsException;
import kona.appManager.AutoStartTimeoutException;
import kona.appManager.DrmDateCheckException;
import kona.appManager.DrmVinException;
import kona.appManager.EcoFileExtractionException;
import kona.appManager.GetInfoTimeoutException;
import kona.appManager.IconFileExtractionException;
import kona.appManager.InstallErrorException;
import kona.appManager.InstallTimeOutException;
import kona.appManager.InternalErrorException;
import kona.appManager.JarNotFoundException;
import kona.appManager.JarNotSignedException;
import kona.appManager.NoWriteAccessException;
import kona.appManager.ResourceExtractionTimeoutException;
import kona.appManager.StopRequestTimeoutException;
import kona.appManager.UninstallErrorException;
import kona.appManager.UninstallTimeoutException;
import kona.appManager.XletPackageException;
import kona.appManager.XletUnstoppableException;
import kona.xlet.XletInfo;
import kona.xlet.XletInfoException;

import org.stringtree.json.JSONValidatingWriter;

/**
 * Client for the AppManager bus service. Each public call builds a parameter map and invokes the
 * remote method of the same or a similar name through the base client. Where the reply is a map,
 * its "errorCode" entry is read, with "0" meaning success. Except in switchToRunningAppsScreen,
 * the permission check runs before any argument check or remote call.
 */
public class AppManagerImpl extends BaseClient {

	public static final String BUS_NAME = "com.quavorio.service.AppManager";
	/**
	 * Derived from BUS_NAME by turning dots into slashes and adding a leading slash:
	 * "com.quavorio.service.AppManager" becomes "/com/quavorio/service/AppManager".
	 */
	public static final String OBJECT_PATH =
			new StringBuffer().append('/').append(BUS_NAME.replace('.', '/')).toString();

	/**
	 * Set once the signal observers are added, so that repeated availability notices do not
	 * register them a second time.
	 */
	private boolean is_AppManagerSignalSubscribed = false; 

	/**
	 * The listener to get the application state events
	 */
	private AppListener listener = null;

	// Error codes returned by the service
	private static final int SUCCESS = 0;
	/**
	 * These values must match the codes the service sends back. The switch statements rely on them
	 * being distinct, since duplicate case labels do not compile.
	 */
	private static final int JAR_NOT_FOUND = 14;
	private static final int AMS_BUSY = 33;
	private static final int INTERNAL_ERROR = 25;
	private static final int PACKGE_INFO_TIME_OUT = 36;
	private static final int SIGNING_ERROR = 31;
	private static final int PACKAGE_ERROR = 30;
	private static final int APP_NOT_LISTED_IN_DRM = 27;
	private static final int DRM_VIN_FAILED = 16;
	private static final int DRM_DATE_CHECK_FAIL = 17;
	private static final int STOP_REQUEST_TIME_OUT = 37;
	private static final int STOPPING_XLET_FAIL = 42;
	private static final int GETTING_WRITE_ACCESS_FAIL = 21;
	private static final int INSTALL_TIME_OUT = 38;
	private static final int INSTALL_ERROR = 40;
	private static final int RESOURCE_EXTRACTION_TIMEOUT = 45;
	private static final int ECO_FILE_EXTRACTION_ERROR = 46;
	private static final int ICON_FILE_EXTRACTION_ERROR = 47;
	private static final int AUTO_START_TIME_OUT = 39;
	private static final int AUTO_START_ERROR = 41;
	private static final int APP_NOT_FOUND = 10;
	private static final int UNINSTALL_TIME_OUT = 43;
	private static final int UNINSTALL_ERROR = 44;
	
	private HMIGatewayService hmiGatewayService = null;

	/**
	 * The constructor
	 */
	public AppManagerImpl() {

		// A failed connect is only printed. The object is still built, and later calls surface the
		// failure through their own catch blocks as AppManagerException.
		try {
			connect();
		} catch (SvcIpcException e) {
			e.printStackTrace();
		}

		try {
			// If this fails the field stays null. switchToRunningAppsScreen then fails inside its
			// try and reports an AppManagerException.
			hmiGatewayService = HMIGatewayService.getService();
		} catch (SvcIpcException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void hasChanged(String busName, boolean isAvailable) {
		// Base handling runs first so its state is updated before signals are subscribed.
		super.hasChanged(busName, isAvailable);
		// Subscribes only when the service becomes available, and only the first time.
		if(isAvailable && !is_AppManagerSignalSubscribed) {
			subscribeToSignals();
		}
	}

	/**
	 * Method to subscribe to the service signals
	 */
	private void subscribeToSignals() {
		// The listener is read when each signal arrives, so setAppListener and removeAppListener
		// take effect without resubscribing. With no listener, the signal is dropped.
		client.addSignalObserver(new SignalObserver("downloadFolderWriteAccessRevoked", true) {
			@Override
			public void notify(Object obj) {
				AppListener appListener = listener;
				if(appListener != null)
					appListener.downloadFolderWriteAccessRevoked();	
			}
		});

		client.addSignalObserver(new SignalObserver("appStarted", true) {
			@Override
			public void notify(Object obj) {
				AppListener appListener = listener;
				if(appListener != null) {
					String appId = null;
					String errorMessage = null;
					// A signal without a payload still reaches the listener, with appId and
					// errorMessage both null.
					if (obj != null) {
						// The payload must be a map whose "appId" and "errorMessage" entries are
						// Strings or null; anything else fails the casts.
						HashMap returnValue = (HashMap) obj;
						appId = (String) returnValue.get("appId");
						errorMessage = (String) returnValue.get("errorMessage");
					}
					// Every appStarted signal is reported with state value 4, whatever the payload
					// holds.
					appListener.updateAppstate(AppManager.APP_STARTED, appId, errorMessage);	
				}
			}
		});
		// Set only after both observers are registered.
		is_AppManagerSignalSubscribed = true;
	}
	
	/**
	 * Method to install an dependendent xlet
	 * @param appId : unique appId
	 * @param fileName : jar file name
	 * @throws AppManagerException on failure.
	 */
	public void installApp(String appId, String fileName) throws AppManagerException {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Check for null in parameters
		if (fileName == null) {
			// fileName is required. appId is optional, and when it is null the key is left out of
			// the request entirely.
			throw new NullPointerException(" fileName cannot be null.");
		}

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		// Append the parameters to the hash map
		if (appId != null) {
			parameterMap.put("appId", appId);
		}
		parameterMap.put("filename", fileName);
		
		try {
			// Uses the largest int timeout rather than the 30000 used by the short queries, so a
			// long install is not cut off by the client.
			returnValue = (HashMap) client.invoke("installApp", parameterMap, 
					true, true, Integer.MAX_VALUE);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		// A null reply is treated as success: the method returns without throwing.
		if (returnValue != null) {
			// The reply must carry both "errorCode" and "errorMessage", even on success. Either
			// one missing throws NullPointerException, and this happens outside the try.
			String status = returnValue.get("errorCode").toString();
			// Going through toString accepts a numeric or text code. Non-numeric text throws
			// NumberFormatException.
			int errorCode = Integer.parseInt(status);
			String errorMessage = returnValue.get("errorMessage").toString();
			// Each known code maps to its own exception type. Any code not listed, including ones
			// that uninstall uses, falls through to the plain AppManagerException.
			switch (errorCode) {
			case SUCCESS :
				break;
			case JAR_NOT_FOUND :
				throw new JarNotFoundException(errorMessage);
			case AMS_BUSY :
				throw new AmsBusyException(errorMessage);
			case INTERNAL_ERROR :
				throw new InternalErrorException(errorMessage);
			case PACKGE_INFO_TIME_OUT :
				throw new GetInfoTimeoutException(errorMessage);
			case SIGNING_ERROR :
				throw new JarNotSignedException(errorMessage);
			case PACKAGE_ERROR :
				throw new XletPackageException(errorMessage);
			case APP_NOT_LISTED_IN_DRM :
				throw new AppNotListedInDrmException(errorMessage);
			case DRM_VIN_FAILED :
				throw new DrmVinException(errorMessage);
			case DRM_DATE_CHECK_FAIL :
				throw new DrmDateCheckException(errorMessage);
			case STOP_REQUEST_TIME_OUT :
				throw new StopRequestTimeoutException(errorMessage);
			case STOPPING_XLET_FAIL :
				throw new XletUnstoppableException(errorMessage);
			case GETTING_WRITE_ACCESS_FAIL :
				throw new NoWriteAccessException(errorMessage);
			case INSTALL_TIME_OUT :
				throw new InstallTimeOutException(errorMessage);
			case INSTALL_ERROR :
				throw new InstallErrorException(errorMessage);
			case RESOURCE_EXTRACTION_TIMEOUT:
				throw new ResourceExtractionTimeoutException(errorMessage);
			case ECO_FILE_EXTRACTION_ERROR:
				throw new EcoFileExtractionException(errorMessage);
			case ICON_FILE_EXTRACTION_ERROR:
				throw new IconFileExtractionException(errorMessage);
			case AUTO_START_TIME_OUT :
				throw new AutoStartTimeoutException(errorMessage);
			case AUTO_START_ERROR :
				throw new AutoStartAmsException(errorMessage);
			default :
				throw new AppManagerException(errorMessage);
			}
		}
	}

	/**
	 * Method to uninstall an dependendent xlet
	 * @param appId : unique appId of the xlet which needs to be uninstalled
	 * @throws AppManagerException on failure.
	 */
	public void uninstallApp(String appId) throws AppManagerException {
		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Check for null in parameters
		if (appId == null) {
			throw new NullPointerException("appId cannot be null.");
		}

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		// Append the parameters to the hash map
		parameterMap.put("appId", appId);

		try {
			returnValue = (HashMap) client.invoke("uninstallApp", parameterMap, 
					true, true, Integer.MAX_VALUE);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		if (returnValue != null) {
			String status = returnValue.get("errorCode").toString();
			int errorCode = Integer.parseInt(status);
			String errorMessage = returnValue.get("errorMessage").toString();
			// Uninstall recognizes its own subset of codes. Install-only codes such as
			// JAR_NOT_FOUND land in the default branch.
			switch (errorCode) {
			case SUCCESS :
				break;
			case APP_NOT_FOUND :
				throw new AppNotFoundException(errorMessage);
			case AMS_BUSY :
				throw new AmsBusyException(errorMessage);
			case INTERNAL_ERROR :
				throw new InternalErrorException(errorMessage);
			case GETTING_WRITE_ACCESS_FAIL :
				throw new NoWriteAccessException(errorMessage);
			case STOP_REQUEST_TIME_OUT :
				throw new StopRequestTimeoutException(errorMessage);
			case STOPPING_XLET_FAIL :
				throw new XletUnstoppableException(errorMessage);
			case UNINSTALL_TIME_OUT :
				throw new UninstallTimeoutException(errorMessage);
			case UNINSTALL_ERROR :
				throw new UninstallErrorException(errorMessage);
			default :
				throw new AppManagerException(errorMessage);
			}
		}
	}

	/**
	 * Method to update the application manager with DRM data
	 * @param path : path to the file which has the DRM contents
	 * @return true if the operation was successful; false otherwise
	 * @throws AppManagerException on failure.
	 */
	public boolean updateDRM(String path) throws AppManagerException {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Boolean variable to hold the return value
		boolean drmUpdateStatus = false;

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		// Append the parameters to the hash map
		parameterMap.put("path", path);

		// path is not checked, so a null path is sent as a null entry.
		try {
			returnValue = (HashMap) client.invoke("updateDRM", parameterMap, 
					true, true, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		if (returnValue != null) {
			String status = returnValue.get("errorCode").toString();
			// The comparison is on text, so only a code whose text is exactly "0" counts as
			// success. Every other code returns false, and the service message is discarded.
			if (status.equals("0")) {
				drmUpdateStatus = true;
			}
		}
		return drmUpdateStatus;
	}

	/**
	 * Method to get the status of the applications as an JSON string
	 * @param appId : the application to query; null queries all applications
	 * @return the "xlets" entry of the service reply written as a JSON string
	 * @throws AppManagerException on failure.
	 */
	public String queryAppIds(String appId) throws AppManagerException {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Map for return argument
		HashMap returnValue = null;

		// JSON string to hold the return value
		String applicationStatus = null;

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Append the parameters to the hash map
		if (appId != null) {
			// Leaving appId out asks the service for every application.
			parameterMap.put("appId", appId);
		}

		try {
			returnValue = (HashMap) client.invoke("getAppStatus", parameterMap, 
					true, true, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		// A null reply makes this method return null instead of a JSON string.
		if (returnValue != null) {
			String status = returnValue.get("errorCode").toString();
			if (status.equals("0")) {
				JSONValidatingWriter j = new JSONValidatingWriter();
				// Only the "xlets" entry is written out; the rest of the reply is not returned.
				applicationStatus = j.write(returnValue.get("xlets"));
			} else {
				String errorMessage = returnValue.get("errorMessage").toString();
				throw new AppManagerException(errorMessage);
			}
		}
		return applicationStatus;
	}

	/**
	 * Method to get the DRM information from the application manager
	 * @param type : filter for the requested DRM information; must not be null
	 * @return JSON string with the requested DRM information
	 * @throws AppManagerException on failure.
	 */
	public String getAllDRM(String type) throws AppManagerException {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// JSON string to hold the return value
		String drmInformation = null;

		// Check for null in parameters
		if (type == null) {
			throw new NullPointerException("type cannot be null.");
		}

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();
		parameterMap.put("type", type);
		try {
			// This call passes false as the fourth argument and casts the reply to String instead
			// of a map. No errorCode is examined, so only exceptions report failure.
			drmInformation = (String) client.invoke("getDRM", parameterMap, 
					true, false, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}
		return drmInformation;
	}

	/**
	 * Method to get the DRM information for the xlets mentioned in the request
	 * @param appId : the requested appId(s)
	 * @return JSON string of DRM information for the applications mentioned in the request
	 * @throws AppManagerException on failure.
	 */
	public String getDRM(String appId) throws AppManagerException {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// JSON string to hold the return value
		String drmInformation = null;

		// Check for null in parameters
		if (appId == null) {
			throw new NullPointerException("appId cannot be null.");
		}

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();
		parameterMap.put("appId", appId);

		try {
			// Same reply handling as getAllDRM: a String result with no errorCode check.
			drmInformation = (String) client.invoke("getAppsDRM", parameterMap, 
					true, false, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}
		return drmInformation;
	}

	/**
	 * Method to start a particular application in the application manager
	 * @param appId : appId of the application to be started 
	 * @param appName : name of the application to be started
	 * @return true if the service reported success; false otherwise 
	 * @throws AppManagerException on failure.
	 */
	public boolean startApp(String appId, String appName) throws AppManagerException {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Boolean variable to hold the return value
		boolean startAppStatus = false;

		// Both values are required because both are sent as "appId" and "name".
		if (appId == null || appName == null) {
			throw new NullPointerException("appId or appName cannot be null.");
		}

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		// Append the parameters to the hash map
		parameterMap.put("appId", appId);
		parameterMap.put("name", appName);

		try {
			returnValue = (HashMap) client.invoke("startApp", parameterMap, 
					true, true, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		// A nonzero code yields false rather than an exception. Exceptions come only from the
		// invoke failing.
		if (returnValue != null) {
			String status = returnValue.get("errorCode").toString();
			if (status.equals("0")) {
				startAppStatus = true;
			}
		}
		return startAppStatus;
	}

	/**
	 * Method to pause a particular application in the application manager.
	 * @param appId : appId of the application to be paused 
	 * @return true if the service reported success; false otherwise 
	 * @throws AppManagerException on failure
	 */
	public boolean pauseApp(String appId) throws AppManagerException {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Boolean variable to hold the return value
		boolean pauseAppStatus = false;

		if (appId == null) {
			throw new NullPointerException("appId cannot be null.");
		}

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		// Append the parameters to the hash map
		parameterMap.put("appId", appId);

		try {
			returnValue = (HashMap) client.invoke("pauseApp", parameterMap, 
					true, true, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		if (returnValue != null) {
			String status = returnValue.get("errorCode").toString();
			if (status.equals("0")) {
				pauseAppStatus = true;
			}
		}
		return pauseAppStatus;
	}

	/**
	 * Method to stop a particular application running in the application manager.
	 * @param appId : appId of the application to be stopped 
	 * @return true if the service reported success; false otherwise 
	 * @throws AppManagerException on failure
	 */
	public boolean stopApp(String appId) throws AppManagerException {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Boolean variable to hold the return value
		boolean stopAppStatus = false;

		if (appId == null) {
			throw new NullPointerException("appId cannot be null.");
		}

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		// Append the parameters to the hash map
		parameterMap.put("appId", appId);

		try {
			returnValue = (HashMap) client.invoke("stopApp", parameterMap, 
					true, true, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		if (returnValue != null) {
			String status = returnValue.get("errorCode").toString();
			if (status.equals("0")) {
				stopAppStatus = true;
			}
		}
		return stopAppStatus;
	}

	/**
	 * Method to request write access to the download folder.
	 * @return true if the application was able to get the download folder access; false otherwise.
	 * @throws AppManagerException on failure
	 */
	public boolean getDownloadFolderAccess() throws AppManagerException {
		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Boolean variable to hold the return value
		boolean status = false;

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		try {
			// No arguments are sent; the request map stays empty.
			returnValue = (HashMap) client.invoke("getDownloadFolderAccess", parameterMap, 
					true, true, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		if (returnValue != null) {
			String statusString = returnValue.get("errorCode").toString();
			if (statusString.equals("0")) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * Method to request a reset of the xlets
	 * @return true if the service reported success; false otherwise 
	 * @throws AppManagerException on failure
	 */
	public boolean xletsReset() throws AppManagerException {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Boolean variable to hold the return value
		boolean xletResetStatus = false;

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		try {
			// Uses the largest int timeout, like install and uninstall.
			returnValue = (HashMap) client.invoke("xletsReset", parameterMap, 
					true, true, Integer.MAX_VALUE);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		if (returnValue != null) {
			String status = returnValue.get("errorCode").toString();
			if (status.equals("0")) {
				xletResetStatus = true;
			}
		}
		return xletResetStatus;
	}

	/**
	 * Method to request that the xlets return to the "new" state.
	 * @return true if the service reported success; false otherwise
	 * @throws AppManagerException on failure
	 */
	public boolean xletsReturnToNew() throws AppManagerException {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Boolean variable to hold the return value
		boolean xletReturnToNewStatus = false;

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		try {
			returnValue = (HashMap) client.invoke("xletsReturnToNew", parameterMap, 
					true, true, Integer.MAX_VALUE);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		if (returnValue != null) {
			String status = returnValue.get("errorCode").toString();
			if (status.equals("0")) {
				xletReturnToNewStatus = true;
			}
		}
		return xletReturnToNewStatus;
	}

	/**  
	 * Method to set the watchdog timeout for applications
	 * @param appId : appId(s) to be timed
	 * @param timeout : watchdog timeout, must be greater than 0
	 * @return true if the watchdog timer was set successfully; false otherwise
 	 * @throws AppManagerException on failure
	 */
	public boolean setWatchdogTimeout(String appId, int timeout) throws AppManagerException {
		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Boolean variable to hold the return value
		boolean status = false;

		// Check for null in parameters
		if (appId == null) {
			throw new NullPointerException("appId cannot be null.");
		}

		// Check for illegal timeout value
		if (timeout <= 0) {
			// Only the lower bound is checked here; any positive int is sent.
			throw new IllegalArgumentException("The timeout value cannot be "
					+ "less than or equal to 0.");
		}

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		// Append the parameters to the hash map
		parameterMap.put("appId", appId);
		// Boxed because the request map holds objects.
		parameterMap.put("timeout", new Integer(timeout));

		try {
			returnValue = (HashMap) client.invoke("setAppWatchDogTimeout", parameterMap, 
					true, true, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		if (returnValue != null) {
			String statusString = returnValue.get("errorCode").toString();
			if (statusString.equals("0")) {
				status = true;
			}
		}
		return status;
	}

	/** 
	 * Method to remove the watchdog timeout of an application
	 * @param appId : appId(s) for which watchdog has to be disabled
	 * @return true if the service reported success; false otherwise
	 * @throws AppManagerException on failure
	 */
	public boolean removeWatchdogTimeout(String appId) throws AppManagerException {
		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Boolean variable to hold the return value
		boolean status = false;

		if (appId == null) {
			throw new NullPointerException("appId cannot be null.");
		}

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		// Append the parameters to the hash map
		parameterMap.put("appId", appId);

		try {
			returnValue = (HashMap) client.invoke("removeAppWatchDogTimeout", parameterMap, 
					true, true, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		if (returnValue != null) {
			String statusString = returnValue.get("errorCode").toString();
			if (statusString.equals("0")) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * The method used to reset the application watchdog timeout counter.
	 * @param appId : appId(s) for resetting the watchdog timer
	 * @return true if the operation was successful; false otherwise.
	 * @throws AppManagerException on failure
	 */
	public boolean resetWatchdog(String appId) throws AppManagerException {
		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		if (appId == null) {
			throw new NullPointerException("appId cannot be null.");
		}

		// Boolean variable to hold the return value
		boolean status = false;

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		// Append the parameters to the hash map
		parameterMap.put("appId", appId);

		try {
			// The remote method name is "patWatchDog", not the name of this Java method.
			returnValue = (HashMap) client.invoke("patWatchDog", parameterMap, 
					true, true, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		if (returnValue != null) {
			String statusString = returnValue.get("errorCode").toString();
			if (statusString.equals("0")) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * Method to set the listener 
	 * @param listener: Listener to be set
	 */
	public void setAppListener(AppListener listener) {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// A null listener is rejected; removeAppListener is the way to clear it.
		if (listener == null) {
			throw new NullPointerException("listener cannot be null.");
		}
		this.listener = listener;
	}

	/**
	 * Method to remove the listener 
	 */
	public void removeAppListener() {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// From now on, signals are dropped until a new listener is set.
		this.listener = null;
	}

	/**
	 * Switches from the currently running xlet to the given application.
	 * @param appId destination application.
	 * @throws AppManagerException if failed.
	 */
	public void chain(String appId) throws AppManagerException {
		// Check permission
		new AppMgrPermission("chain").checkPermission();

		// if the app Id is null throw nullpointer exception
		if (appId == null) {
			throw new NullPointerException("appId cannot be null.");
		}

		// Boolean variable to hold the return value
		boolean status = false;

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;	

		String srcAppId = null;

		try {
			// The source is the calling xlet as XletInfo reports it. If that lookup fails, the
			// request is never sent, and the original cause is not kept.
			srcAppId = XletInfo.getXletInfo().getAppId();
		} catch (XletInfoException e1) {
			throw new AppManagerException(" Error in getting xlet information");
		}

		// Append the parameters to the hash map
		parameterMap.put("srcAppId", srcAppId);
		parameterMap.put("destAppId", appId);

		try {
			// One service call both stops the source and starts the destination.
			returnValue = (HashMap) client.invoke("stopStartApp", parameterMap, 
					true, true, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		// A null reply returns normally. A nonzero code throws with the service message, so the
		// reply must then carry "errorMessage".
		if (returnValue != null) {

			String statusString = returnValue.get("errorCode").toString();
			if (statusString.equals("0")) {
				status = true;
			} else {
				String errorMessage = returnValue.get("errorMessage").toString();
				throw new AppManagerException(errorMessage);
			}
		}

	}

	/**
	 * Method to get the total space of the storage
	 * @return long value of the total storage
	 * @throws AppManagerException if the service side fails
	 */
	public long getTotalSpace() throws AppManagerException {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Boolean variable to hold the return value
		boolean status = false;

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		long totalMemory = 0L;

		try {
			// getTotalSpace and getFreeSpace each make their own getMemoryInfo round trip. Values
			// from the two calls may reflect different moments.
			returnValue = (HashMap) client.invoke("getMemoryInfo", parameterMap, 
					true, true, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		if (returnValue != null) {
			String statusString = returnValue.get("errorCode").toString();
			if (!statusString.equals("0")) {
				String errorMessage = returnValue.get("errorMessage").toString();
				throw new AppManagerException(errorMessage);
			} else {
				// The "total" entry must be a Long. An Integer fails the cast, and a missing entry
				// fails on unboxing; both happen outside the try.
				totalMemory = (Long) returnValue.get("total");
			}
		} else {
			// Unlike the boolean methods, a missing reply is an error here rather than a default
			// value.
			throw new AppManagerException("Data not available.");
		}

		return totalMemory;
	}

	/**
	 * Method to get the available space of the storage
	 * @return long value of the available storage
	 * @throws AppManagerException if the service side fails
	 */
	public long getFreeSpace() throws AppManagerException {

		// Check permission
		new AppMgrPermission("appMgr").checkPermission();

		// Boolean variable to hold the return value
		boolean status = false;

		// Map for incoming parameters
		HashMap parameterMap = new HashMap();

		// Map for return argument
		HashMap returnValue = null;

		long freeMemory = 0L;

		try {
			returnValue = (HashMap) client.invoke("getMemoryInfo", parameterMap, 
					true, true, 30000);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			throw new AppManagerException(errorMessage);
		}

		if (returnValue != null) {
			String statusString = returnValue.get("errorCode").toString();
			if (!statusString.equals("0")) {
				String errorMessage = returnValue.get("errorMessage").toString();
				throw new AppManagerException(errorMessage);
			} else {
				// Same rule as "total": "available" must be a non-null Long.
				freeMemory = (Long) returnValue.get("available");
			}
		} else {
			throw new AppManagerException("Data not available.");
		}

		return freeMemory;
	}
	
	/**
	 * Goes through the HMI gateway rather than the app manager client, and performs no
	 * AppMgrPermission check. Any failure, including a gateway that was never obtained, becomes an
	 * AppManagerException carrying the original message.
	 */
	public void switchToRunningAppsScreen() throws AppManagerException {
		try {
			hmiGatewayService.gotoRunningAppsScreen();
		} catch (Exception exc) {
			throw new AppManagerException(exc.getMessage());
		}
	}

}
