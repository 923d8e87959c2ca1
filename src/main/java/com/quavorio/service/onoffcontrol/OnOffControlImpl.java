package com.quavorio.service.onoffcontrol;

import com.quavorio.onoffcontrol.OnOffControlPermission;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.utils.PlatformUtils;

import java.util.HashMap;

import kona.onoffcontrol.OnOffControlException;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;
import org.microemu.log.Logger;

/**
 * Service proxy that contacts the system server to register itself for
 * shutdown.
 * 
 * If the system decides to shutdown the service will be terminated or there
 * will be the possibility to change the BusyState for the application.
 * 
 *In case of SMS the application must call both busySmsDone and registerSMSBusy
 * in case they want to change the busystate.
 *In case of SDP the application must call both busySdpDone and registerSdpBusy
 * in case they want to change the busystate
 *  
 * If not, system will shutdown.
 * 
 * 
 * 
*/

public class OnOffControlImpl extends BaseClient {
    
    public final static String BUS_NAME = "com.quavorio.service.onOff";
    /**
     * Derived from the bus name: "com.quavorio.service.onOff" becomes "/com/quavorio/service/onOff".
     */
    public final static String OBJECT_PATH = "/" + BUS_NAME.replace('.', '/');
    
    
    
    
    /**
     * Reply code for success; any other code makes the busy calls return false.
     */
    private int SUCCESS = 0;
    
    

    private static OnOffControlImpl onOffControl = null;
    private static Object lock = new Object();
   

    private OnOffControlImpl() throws OnOffControlException{
		try {
			
			this.connect();
		} catch (SvcIpcException e) {
			throw new OnOffControlException("The OnOffControl Service is not available.");
		}
        
    }

    /**
     * If the OnOff service is available at all.
     * 
     * @return one off control session or <b>null</b> when service is not available.
     */
    public static OnOffControlImpl getInstance() {
        // The lock ensures only one instance is created and connected. A failed connection is
        // logged and null is returned, and the next call tries again.
        synchronized(lock) {
            if (onOffControl == null) {
                try {
                    onOffControl = new OnOffControlImpl();
                } catch (OnOffControlException e) {
                    Logger.error("OnOffControlImpl: $getInstance ",e);
                }
            }
            return onOffControl;
        }
    }

    public boolean registerSMSbusy() throws OnOffControlException {
        (new OnOffControlPermission("onoffcontrol")).checkPermission();
        HashMap parameters = new HashMap();
        String appId = PlatformUtils.getInstance().getAppId();

        // The permission check has already run. Without an application id, the service is not
        // contacted and the call reports false.
        if (appId == null) {
            return false;
        }
        parameters.put("id", appId);

        try {
            // The remote method name differs in case from this method's name. Any failure,
            // including a missing or non-numeric "code" entry, surfaces as an
            // OnOffControlException without its cause.
            HashMap result = (HashMap) client.invoke("registerSMSBusy", parameters);
            
            System.out.println("OnOffContImpl : registerSMSbusy "+ appId);

            String value = result.get("code").toString();
            int i_value = Integer.parseInt(value);

            if(i_value != SUCCESS)
            {
                return false;
            }
            else
            {
                return true;
            }
			
            
        } catch (Exception e) {
            throw new OnOffControlException();
        }
        
      }

    /**
     * 
     * @throws OnOffControlException
     */
    public boolean registerSDPsyncBusy() throws OnOffControlException {
        (new OnOffControlPermission("onoffcontrol")).checkPermission();
        HashMap parameters = new HashMap();
        String appId = PlatformUtils.getInstance().getAppId();

        if (appId == null) {
            return false;
        }
        parameters.put("id", appId);

        try {
            // Sent as "registerSdpBusy"; replies and failures are handled as in registerSMSbusy.
            HashMap result = (HashMap) client.invoke("registerSdpBusy", parameters);
            
            String value = result.get("code").toString();
            int i_value = Integer.parseInt(value);
         

            if(i_value != SUCCESS)
                return false;
            else
                return true;
            
			
            
        } catch (Exception e) {
            throw new OnOffControlException();
        }
    }

    /**
     * 
     * @throws OnOffControlException
     */
    public boolean busySMSDone()throws OnOffControlException {
        (new OnOffControlPermission("onoffcontrol")).checkPermission();
        HashMap parameters = new HashMap();
        String appId = PlatformUtils.getInstance().getAppId();

        if (appId == null) {
            return false;
        }
        parameters.put("id", appId);

        try {
            HashMap result = (HashMap) client.invoke("busySMSDone", parameters);
           
            String value = result.get("code").toString();
            int i_value = Integer.parseInt(value);
         

            if(i_value != SUCCESS)
                return false;
            else
                return true;
           
			
            
        } catch (Exception e) {
            throw new OnOffControlException();
        }
    }

    /**
     * 
     * @throws OnOffControlException
     */
    public boolean busySdpSyncDone() throws OnOffControlException {
        (new OnOffControlPermission("onoffcontrol")).checkPermission();
        HashMap parameters = new HashMap();
        String appId = PlatformUtils.getInstance().getAppId();

        if (appId == null) {
            return false;
        }
        parameters.put("id", appId);

        try {
            // Sent as "busySdpDone"; replies and failures are handled as in registerSMSbusy.
            HashMap result = (HashMap) client.invoke("busySdpDone", parameters);
            String value = result.get("code").toString();
            int i_value = Integer.parseInt(value);
         

            if(i_value != SUCCESS)
                return false;
            else
                return true;
			
            
        } catch (Exception e) {
            throw new OnOffControlException();
        }
    }

      /**
       * assertAvailable runs before any parameters are built. D-Bus errors are only logged, so a
       * normal return does not show that the registration took effect.
       */
      public void registerShutdown(String service, String method, int timeout)
			throws SvcIpcException {
		assertAvailable();
		HashMap params = new HashMap();
		params.put("sdservice", service);
		params.put("sdmethod", method);
		// The timeout is boxed because the parameter map holds objects only.
		params.put("sdtimeout", new Integer(timeout));
		try {
			client.invoke("registerShutdown", params);
		} catch (DBusExecutionException e) {
			Logger.error("OnOffControlImpl: registerShutdown ", e);
		} catch (DBusException e) {
			Logger.error("OnOffControlImpl: registerShutdown ", e);
		}
	}
}
