/*
 * Wraps a D-Bus call that fetches an xlet's property map by application name, over a connection
 * kept in a lazily created singleton. getService connects on its first call, and every later call
 * reuses that instance.
 */
package com.quavorio.service.appManager;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;

import java.util.HashMap;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

public class AppManagerService extends BaseClient
{
	public final static String BUS_NAME = "com.quavorio.service.AppManager";
	public final static String OBJECT_PATH = "/com/quavorio/service/AppManager";

	private static AppManagerService service;

	private AppManagerService() {
	}

	public static AppManagerService getService() throws SvcIpcException
	{
		if (service == null)
        {
			// The instance is stored only after connect returns, so a failed connect leaves the
			// field null and the next call retries.
			AppManagerService created = new AppManagerService();
			created.connect();
			service = created;
		}
		return service;
	}

	public HashMap getXletPropsbyName(String appName)
			throws DBusExecutionException, DBusException
	{
		HashMap results = null;
		boolean b_result_fail = false;
		HashMap param = new HashMap();
		param.put("appName", appName);

		// The null check runs before the remote call, so a null name never reaches the service.
		if (appName == null)
			throw new NullPointerException("appName cannot be null.");

		// A null reply is passed on as null, and any non-null reply map is returned unchanged.
		results = (HashMap) client.invoke("getXletPropsbyName", param);

		if (results==null)
			b_result_fail = true;

		if (b_result_fail)
			return null;
		else
			return results;
	}
}
