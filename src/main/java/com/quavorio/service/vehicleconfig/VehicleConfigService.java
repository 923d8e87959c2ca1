/*
 * Reads the vehicle's country code from the VehicleConfig service through the IPC client that
 * BaseClient provides. Callers take the shared, connected instance from getService and then call
 * getCountryCode. getCountryCode sends a getProperties request that names only countryCode and
 * parses the string reply into an int. Any failure, including a missing or non-numeric value,
 * reaches the caller as SvcIpcException.
 */
package com.quavorio.service.vehicleconfig;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;

import java.util.ArrayList;
import java.util.HashMap;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

public class VehicleConfigService extends BaseClient
{

	public static final String BUS_NAME = "com.quavorio.service.VehicleConfig";
	public static final String OBJECT_PATH = "/com/quavorio/service/VehicleConfig";

	private static VehicleConfigService service = null;

	private VehicleConfigService()
	{
	}

	/**
	 * Creates the shared instance and connects on the first call. If connect throws, nothing is
	 * kept, and the next call tries again.
	 */
	public static synchronized VehicleConfigService getService() throws SvcIpcException
	{
		if (service == null)
		{
			VehicleConfigService connected = new VehicleConfigService();
			connected.connect();
			service = connected;
		}
		return service;
	}

	public int getCountryCode() throws SvcIpcException
	{
		HashMap<String, Object> tempHashMap = null;
		HashMap<String, Object> resultHashMap = new HashMap<String, Object>();
		int countryCode = 0;

		ArrayList<String> props = new ArrayList<String>();
		props.add("countryCode");

		resultHashMap.put("props", props);

		try
		{
			tempHashMap = (HashMap<String, Object>) client.invoke(
					"getProperties", resultHashMap);
			// The reply carries the code as a String, so "49" parses to 49. A missing key throws
			// NullPointerException and a non-numeric value throws NumberFormatException, and the
			// last catch turns both into SvcIpcException.
			String str = ((String) tempHashMap.get("countryCode")).toString();
			countryCode = Integer.parseInt(str);
			return countryCode;
		}
		catch (DBusExecutionException e)
		{
			throw new SvcIpcException(e.getMessage());
		}
		catch (DBusException e)
		{
			throw new SvcIpcException(e.getMessage());
		}
		catch (Exception e)
		{
			throw new SvcIpcException(e.getMessage());
		}
	}

}
