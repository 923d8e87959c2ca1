package com.quavorio.service.ndr;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;

import java.util.HashMap;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * Client for the NDR service.
 *
 * <p>
 * This class provide a singleton instant,in order to get the
 * reference of NDRService, you should use method getService.
 */

public class NDRService extends BaseClient {
	
    public final static String BUS_NAME = "com.quavorio.service.NDR";
    public final static String OBJECT_PATH = "/com/quavorio/service/NDR";
	
	private static NDRService service;
	
	private NDRService() 
	{
		// do nothing
	}

	/**
	 * Created and connected on the first call; later calls return the same instance.
	 */
	public static NDRService getService()
			throws SvcIpcException {
		if (service == null) {
			NDRService created = new NDRService();
			created.connect();
			service = created;
		}
		return service;
	}
	
	public HashMap invoke(String methodName, HashMap param) throws DBusExecutionException, DBusException
	{
	  HashMap results= null;
      boolean b_result_fail =false;


      // The reply map is returned as is. A null reply yields null, so callers must check for it.
      results = (HashMap)client.invoke(methodName,param);

		if ( results == null)
			b_result_fail =true;

      if(b_result_fail)
            return null;
      else
            return results;
	}	
}
