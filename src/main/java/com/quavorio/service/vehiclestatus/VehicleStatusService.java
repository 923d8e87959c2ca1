/*
 * Client for the VehicleStatus service that reads the speed-lockout state and the language, and
 * passes lockout changes on to registered LockoutListener objects. getService hands out one shared
 * instance, created and connected on first use. Each read calls client.invoke with getProperties
 * or getAllProperties and wraps every failure in SvcIpcException. Listeners live in a list guarded
 * by the list's own monitor. The speedLockOut observer is subscribed when the first listener
 * registers and removed when the only remaining listener leaves. Each signal updates
 * currentLockoutState and then calls every listener in registration order.
 */
package com.quavorio.service.vehiclestatus;

import com.quavorio.logger.SystemLogger;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;
import com.quavorio.svcipc.SvcIpcClient;

import java.util.ArrayList;
import java.util.HashMap;

import kona.lockout.LockoutListener;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

public class VehicleStatusService extends BaseClient
{
	public static final String BUS_NAME = "com.quavorio.service.VehicleStatus";
	public static final String OBJECT_PATH = "/com/quavorio/service/VehicleStatus";
	/**
	 * Registered LockoutListener objects, with no duplicates. Its monitor also guards adding and
	 * removing the signal observer.
	 */
	private ArrayList listeners = new ArrayList();
	private static VehicleStatusService service = null;
	/**
	 * Last lockout state seen, written both by getLockoutState and by the signal observer. It is
	 * null until one of them succeeds.
	 */
	private Boolean currentLockoutState = null;

	private VehicleStatusService()
	{
	}

	/**
	 * Lazily creates and connects the shared instance. A failed connect stores nothing, so the
	 * next call tries again.
	 */
	public static VehicleStatusService getService() throws SvcIpcException
	{
		if (service == null)
		{
			VehicleStatusService connected = new VehicleStatusService();
			connected.connect();
			service = connected;
		}
		return service;
	}

	public boolean getLockoutState() throws SvcIpcException
	{
		HashMap<String, Object> tempHashMap = null;
		HashMap<String, Object> resultHashMap = new HashMap<String, Object>();
		ArrayList<String> props = new ArrayList<String>();
		props.add("speedLockOut");

		resultHashMap.put("props", props);
		try
		{
			tempHashMap = (HashMap<String, Object>) client.invoke(
					"getProperties", resultHashMap);

			// Only the exact string "enabled" counts as locked out, and any other value gives
			// false. A missing value throws NullPointerException, which is reported as
			// SvcIpcException.
			currentLockoutState = (((String) tempHashMap.get("speedLockOut"))
					.equals("enabled") ? true : false);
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

		return currentLockoutState;

	}

	public String getLanguage() throws SvcIpcException
	{
		String lang = null;
		HashMap<String, Object> tempHashMap = null;
		HashMap<String, Object> resultHashMap = new HashMap<String, Object>();
		try
		{
			// getAllProperties is sent with an empty argument map and only the language entry is
			// read, so a reply without that entry returns null.
			tempHashMap = (HashMap<String, Object>) client.invoke(
					"getAllProperties", resultHashMap);
			lang = (String) (tempHashMap.get("language"));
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
		return lang;
	}

	public SvcIpcClient getClient()
	{
		return client;
	}

	public void registerLockoutListener(LockoutListener lockoutListener)
	{
		synchronized (listeners)
		{
			// Subscribe to the signal when the first listener registers
			if (listeners.size() == 0)
			{
				client.addSignalObserver(lockOutSignalObserver);
			}
			if (!listeners.contains(lockoutListener))
			{
				listeners.add(lockoutListener);
			}
		}
	}

	public void unregisterLockoutListener(LockoutListener lockoutListener)
	{
		synchronized (listeners)
		{
			// The observer is removed when the last registered listener is removed.
			if (listeners.size() == 1 && listeners.contains(lockoutListener))
			{
				client.deleteSignalObserver(lockOutSignalObserver);
			}
			if (listeners.contains(lockoutListener))
			{
				listeners.remove(lockoutListener);
			}
		}
	}

	private SignalObserver lockOutSignalObserver = new SignalObserver(
			"speedLockOut", true)
	{
		@Override
		public void notify(Object o)
		{
			try
			{
				HashMap<String, Object> tempHashMap = (HashMap<String, Object>) o;
				String lockoutStateString = (String) (tempHashMap
						.get("speedLockOut"));
				// Any value other than "enabled" is stored as false. A missing value throws, and
				// the exception is only logged, so no listener is called.
				currentLockoutState = lockoutStateString.equals("enabled");

				synchronized (listeners)
				{
					for (int i = 0; i < listeners.size(); i++)
					{
						LockoutListener listener = ((LockoutListener) listeners
								.get(i));
						listener.onLockoutStateChange(currentLockoutState);
					}
				}
			}
			catch (Exception e)
			{
				SystemLogger.LOGGER.error("Exception");
			}
		}
	};
}
