package com.quavorio.service.personalconfig;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;

import java.util.ArrayList;
import java.util.HashMap;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * 
 * This is main Service class for PersonalConfig
 * 
 * 
 */

public class PersonalConfigService extends BaseClient {
	/**
	 * Service Client Bus Name
	 */
	public static final String BUS_NAME = "com.quavorio.service.PersonalConfig";

	/**
	 * Service Client object Name
	 */
	public static final String OBJECT_PATH = "/" + BUS_NAME.replace('.', '/');
	private static PersonalConfigService personalConfigService = null;

	/**
	 * Creates the service and connects it.
	 * 
	 * @throws SvcIpcException
	 *             exception
	 */
	private PersonalConfigService() throws SvcIpcException {
		super();
		// Connecting in the constructor means a failed connect throws before the singleton field
		// is set, so the next getter call tries again.
		connect();
	}

	/**
	 * Gets the single instance of PersonalConfigService.
	 *
	 * @return single instance of PersonalConfigService
	 * @throws SvcIpcException the svc ipc exception
	 */
	public static PersonalConfigService getPersonalConfigService()
			throws SvcIpcException {
		if (personalConfigService == null) {
			personalConfigService = new PersonalConfigService();
		}
		return personalConfigService;
	}

	/**
	 * Adds an observer that gets called when a signal notifies.
	 */
	public void registerSignalObserver(SignalObserver sigObserver) {
		// Observers are added to this shared client, so they stay registered until removed.
		client.addSignalObserver(sigObserver);
	}

	/**
	 * Removes the sigObserver
	 */
	public void unregisterSignalObserver(SignalObserver sigObserver) {
		client.deleteSignalObserver(sigObserver);
	}

	/**
	 * Checks whether the touch screen beep is enabled.
	 * 
	 * @return true if the touch screen beep is enabled
	 * @throws DBusExecutionException
	 *             exception
	 * @throws DBusException
	 *             exception
	 */
	public boolean isBeepSeetingEnable()
			throws DBusExecutionException, DBusException {
		boolean isEnable = false;
		HashMap param = new HashMap();
		ArrayList<String> prop = new ArrayList<String>();
		// Only touchScreenBeep is requested, and the reply map is keyed by property name.
		prop.add("touchScreenBeep");
		param.put("props", prop);
		// D-Bus exceptions propagate unwrapped here, unlike in PersistencyService.
		HashMap result = (HashMap) this.client.invoke("getProperties",
				param);
		if (result != null) {
			// A null reply gives false. A reply without touchScreenBeep throws
			// NullPointerException when unboxed.
			isEnable = (Boolean) result.get("touchScreenBeep");
		}
		return isEnable;
	}

}
