/*
 * D-Bus client for a Bluetooth service, held as a lazily connected singleton. dial sends a number
 * and reduces the reply to one status string. getPairedDeviceList forwards its raw reply map, and
 * getClient hands out the shared connection for other calls.
 */
package com.quavorio.service.bluetooth;

import com.quavorio.logger.SystemLogger;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SvcIpcClient;

import java.util.HashMap;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

public class BluetoothService extends BaseClient
{
	public final static String BUS_NAME = "com.quavorio.service.BluetoothService";
	public final static String OBJECT_PATH = "/com/quavorio/service/BluetoothService";

	private static BluetoothService service;

    /**
     * dial returns CALL_SUCCESS when the reply's description matches it, and CALL_FAILURE in every
     * case it cannot map.
     */
    public static String CALL_SUCCESS 			= "success";
    public static String CALL_FAILURE 			= "failure";

	private BluetoothService() {
	}

	public static BluetoothService getService() throws SvcIpcException
	{
        if (service == null) {
            service = new BluetoothService();
            service.connect();
        }
        return service;
	}

    /**
     * Function to call a number remotely.
     *
     * @param number  A string holding the number to dial
     * @return Returns with success/failure status
     * @throws DBusException Dbus Exception
     */
    public String dial(String number) throws DBusException
    {
        HashMap parameters = new HashMap();
        parameters.put("number", number);
        try {

            // Uses the extended invoke overload with two flags and 20000, unlike the plain
            // overload used elsewhere.
            HashMap results = (HashMap) client.invoke("dial", parameters, true, true, 20000);
            System.out.println("results::"+results);
            String description = null;
            String keyReason = null;
            if(results.containsKey("description")) {
					description = (String) results.get("description");
           }

          // A "success" description is returned as is. Any other description returns the "reason"
          // value when present, for example {description:"failure", reason:"busy"} gives "busy".
          // Otherwise control falls through to CALL_FAILURE.
          if(description !=  null)
           {
              if(description.equals(CALL_SUCCESS))
              {
                  return description;
              }
              else if((results.containsKey("reason")))
              {
                  keyReason = (String) results.get("reason");
                  return keyReason;
              }
           }



        }
        catch(DBusExecutionException e) {
            // Every exception is only logged at info level, so callers see CALL_FAILURE rather
            // than an exception.
            SystemLogger.LOGGER.info(e);
        }
        catch(DBusException e) {
            SystemLogger.LOGGER.info(e);
        }
        catch(Exception e) {
            SystemLogger.LOGGER.info(e);
        }

        return CALL_FAILURE;
    }

    public SvcIpcClient getClient()
    {
        // Returns the connection shared with this singleton, so calls made through it use the same
        // session.
        return this.client;
    }


	public HashMap getPairedDeviceList()
			throws DBusExecutionException, DBusException
	{

		HashMap parameters = new HashMap();
		// Exceptions propagate to the caller, unlike dial.
		return (HashMap) client.invoke("getPairedDeviceList", parameters);
	}
}
