/*
 * Wraps the inherited BaseClient connection to the embedded phone service as one lazily created
 * instance shared by every caller of getInstance. An isConnected flag makes connect and disconnect
 * idempotent and gates invoke and the observer methods, which print to stderr and return null or
 * do nothing until connect has run. Invoke rethrows D-Bus exceptions as KonaRuntimeException
 * carrying only the message.
 */
package com.quavorio.service.fiat.telephony;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;

import java.util.HashMap;

import kona.KonaRuntimeException;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * An implementation of abstract class <code>BaseClient</code> for the embedded phone service.
 * <code>TelephonyManagerImpl</code> receives call state signals through this class.
 */
public class TelephonyServiceClient extends BaseClient {
	public static final String OBJECT_PATH = "/com/quavorio/service/EmbeddedPhone";
    public static final String BUS_NAME = "com.quavorio.service.EmbeddedPhone";
    private static TelephonyServiceClient instance;
    private boolean isConnected = false;
    
    private TelephonyServiceClient() { }
   
    public static TelephonyServiceClient getInstance() {
        if(instance == null) {
            instance = new TelephonyServiceClient();
        }
        return instance;
    }
    
    public void connect() throws SvcIpcException {
         if(!isConnected) {
            super.connect();
            isConnected = true;
        }
    }

    public void disconnect() throws SvcIpcException {
        // Because the instance is shared, one holder's disconnect leaves every holder unconnected
        // until connect runs again.
        if(isConnected) {
           super.disconnect();
           isConnected = false;
        }
    }
    
    public HashMap invoke(String methodName, Object params) {
        try {
            if(!isConnected) {
                System.err.println(this.getClass().getName() + " ERR-MSG : Connection not available, first call connect.");
                // Callers get null here rather than an exception.
                return null;
            }
            // The reply is cast to HashMap; a reply of another type raises ClassCastException,
            // which is not caught here.
            return (HashMap) client.invoke(methodName, params);
        } catch(DBusExecutionException e) { 
            throw new KonaRuntimeException(e.getMessage());
        } catch(DBusException e) { 
            throw new KonaRuntimeException(e.getMessage());
        }
    }

    public HashMap invoke(String methodName, Object params, int timeout) {
        try {
            if(!isConnected) {
                System.err.println(this.getClass().getName() + " ERR-MSG : Connection not available, first call connect.");
                return null;
            }
            // Forwards the timeout to the underlying client together with two fixed true
            // arguments.
            return (HashMap) client.invoke(methodName,params, true, true, timeout);
        } catch(DBusExecutionException e) { 
            throw new KonaRuntimeException(e.getMessage());
        } catch(DBusException e) { 
            throw new KonaRuntimeException(e.getMessage());
        }
    }
    
    public void addSignalObserver(SignalObserver observer)
    {
        if(!isConnected) {
            System.err.println(this.getClass().getName() + " ERR-MSG : Connection not available, first call connect.");
            // Registration is skipped rather than queued, so an observer added before connect
            // never receives signals.
            return;
        }
        client.addSignalObserver(observer);
    }
    
    public void removeSignalObserver(SignalObserver observer)
    {
        if(!isConnected) {
            System.err.println(this.getClass().getName() + " ERR-MSG : Connection not available, first call connect.");
            return;
        }
        client.deleteSignalObserver(observer);
    }
}
