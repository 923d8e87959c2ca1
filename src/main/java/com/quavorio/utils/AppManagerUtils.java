package com.quavorio.utils;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SvcIpcClient;

import java.util.HashMap;

/**
 * Lazily created singleton client for the application manager bus name; the connection is opened
 * once, in the constructor.
 */
public class AppManagerUtils extends BaseClient {

	public static final String BUS_NAME = "com.quavorio.service.AppManager";
	public static final String OBJECT_PATH = '/' + BUS_NAME.replace('.', '/');
	private static final String METHOD_GETRMSPATH = "getRMSPath";

	private static AppManagerUtils appManagerUtils = null;

	private AppManagerUtils() {
		try {
			// A failed connect is only printed. The instance is still cached, so
			// getAppManagerUtils never retries the connection.
			connect();
		} catch (SvcIpcException e) {
			e.printStackTrace();
		}
	}

	public static AppManagerUtils getAppManagerUtils() {
		if (appManagerUtils == null)
			appManagerUtils = new AppManagerUtils();

		return appManagerUtils;
	}
	/**
	 * to get the client instance
	 * 
	 * @return SvcIpcClient
	 */
	public SvcIpcClient getClient() {
		return client;
	}

	/**
	 * Function to get the RMS path from DBus
	 * 
	 * *************RESPONSE FORMAT *****************
	 * 
	 * key Value type "RMSPath" String 
	 * 
	 * @return String, or null if the call fails
	 * */
	public String getRMSPath() {
		HashMap inParams = new HashMap();
		HashMap RESPONSE = null;
		try {
			// Blocking call with timeout argument 30000. Any failure, including a reply that is
			// not a map, ends in a null return.
			RESPONSE = (HashMap) client.invoke(METHOD_GETRMSPATH, inParams,
					true, true, 30000);

			if (RESPONSE == null)
				return null;
			else
				System.out.println("RESULT object ======   " + RESPONSE);
			return (String) RESPONSE.get("RMSPath");
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
			return null;
		}

	}

}
