package com.quavorio.service.hmigateway;

import com.quavorio.logger.SystemLogger;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;

import java.util.HashMap;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

public class HMIGatewayService extends BaseClient {

    //===================================================================
    //
    // CLASS STATIC FIELDS and METHODS
    //
    //===================================================================    
    
    public static final String BUS_NAME = "com.quavorio.service.HMIGateWay";

    public static final String OBJECT_PATH = "/com/quavorio/service/HMIGateWay";

    /**
     * Holds the single instance created by getService; null until the first call.
     */
    private static HMIGatewayService service = null;

    private HMIGatewayService() {
        super();
    }

    /**
     * Acquires a reference to this service, caches it for future use,
     * and attempts to connect to it. 
     *
     * @return HMIGatewayService instance
     * @throws SvcIpcException
     */
    public static HMIGatewayService getService() throws SvcIpcException {
        // The instance is cached only once it connected; later calls reuse it.
        if (service==null) {
            HMIGatewayService created = new HMIGatewayService();
            created.connect();
            service = created;
        }
        return service;
    }

    public boolean routeToLocation(String location) throws SvcIpcException {

        boolean b_routeToLocation = false;
        HashMap a_return = null;

        try {
            a_return = (HashMap)this.client.invoke("routeToLocation", location, true, true, Integer.MAX_VALUE);
        } catch (Exception e) {
            // Any failure, checked or not, is logged and replaced by a SvcIpcException that keeps
            // neither the message nor the cause.
            SystemLogger.LOGGER.error("Exception::" + e.toString());
            throw new SvcIpcException();
        }

        if (SystemLogger.LOGGER.isInfoEnabled()) {
            SystemLogger.LOGGER.info("Routable:" + a_return);
        }

        // The reply must hold a Boolean under "routable"; a missing key makes the unboxing throw a
        // NullPointerException.
        b_routeToLocation = (Boolean)a_return.get("routable");
        return b_routeToLocation;
    }

    /**
     * Invokes a DBus Method to a remote Process.
     * @param method
     * @param args
     * @return DBus Method Return Value.
     */
    public HashMap invoke(String method, HashMap args) throws DBusExecutionException, DBusException {

        HashMap a_return = null;
        boolean b_result_fail = false;

        // Synchronous Invoke.
        a_return = (HashMap)this.client.invoke(method, args);
        // A null reply is returned as null; any other reply is returned unchanged.
        if (a_return == null) {
            b_result_fail = true;
        }

        if (b_result_fail) {
            return null;
        } else {
            return a_return;
        }

    }
    
    public void gotoRunningAppsScreen() throws DBusExecutionException, DBusException {
        
        HashMap a_arguments = null;
        
        // No arguments are sent: the map passed is null.
        this.client.invoke("gotoRunningAppsScreen", a_arguments);
    }
}
