/*
 * Wraps the CMC connection manager service as a lazily created, connected singleton and turns its
 * remote calls into Java results. Requests are built as HashMap parameter sets and sent through
 * the inherited client, mostly after assertAvailable. When the service becomes available,
 * hasChanged registers signal observers. Those observers forward connect and disconnect signals to
 * the ConnectivityImpl given through setConnectivity, so that setter must run before signals
 * arrive for them to reach it.
 */
package com.quavorio.service.fiat.connectivity;

import com.quavorio.connmgr.ConnectivityImpl;
import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.bluetooth.BluetoothService;
import com.quavorio.svcipc.SignalObserver;

import java.util.ArrayList;
import java.util.HashMap;

import kona.network.connectivitymanager.NetworkInfo;
import kona.network.connectivitymanager.OnConnectionChangeListener;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * This class provides wrappers for the ConnMgr used directly or
 * indirectly.
 */
public class CMCConnMgr extends BaseClient {

    public static final String BUS_NAME = "com.quavorio.service.CMCConnMgr";

    public static final String OBJECT_PATH = "/com/quavorio/service/CMCConnMgr";

    private static CMCConnMgr service;

    
    /**
     * Receives network connect and disconnect callbacks; while it is null, incoming signals are
     * only printed.
     */
    private ConnectivityImpl connectivityImpl = null;

    private final OnConnectionChangeListener onConnectionChangeListener = null;
    /**
     * Created lazily by addOrUpdateNetworkInfo; whether an entry is already present is decided by
     * NetworkInfo.equals through indexOf.
     */
    private ArrayList networkList = null;
    private CMCConnMgr() {
    }

    /**
     * A connect failure propagates to the caller and leaves service unassigned, so the next call
     * connects again.
     */
    public static CMCConnMgr getService() throws SvcIpcException {
        if (null == service) {
            // Connecting a local instance before assigning it means the field never holds an
            // unconnected object.
            CMCConnMgr created = new CMCConnMgr();
            created.connect();
            service = created;
        }

        return service;
    }
    
    public void setConnectivity(ConnectivityImpl connectivityImpl) {
        this.connectivityImpl = connectivityImpl;
    }

    /**
     * Sets connectionMethod only when given, and sends uuid and address together only when both
     * macAddress and appUuid are non-null; either one alone is dropped.
     */
    public HashMap connectInternet(String connectMethod, String macAddress, String appUuid) throws SvcIpcException, DBusExecutionException, DBusException {
        assertAvailable();
        HashMap parameters = new HashMap();

        if (connectMethod != null) {
            parameters.put("connectionMethod", connectMethod);
        }

        if (macAddress != null && appUuid != null) {
            parameters.put("uuid", appUuid);
            parameters.put("address", macAddress);
        }
        // Any failure inside this block is caught and rethrown as a new SvcIpcException carrying
        // only the message, including the unexpected-result exception thrown below. DBus errors
        // therefore reach callers as SvcIpcException.
        try {
            Object result = client.invoke("connectInternet", parameters, true, true, (1000 * 20));
            if (result instanceof HashMap) {
                return (HashMap) result;
            }
            throw new SvcIpcException("Unexpected result from connectInternet");
        } catch (Exception e) {
            System.out.println("Exception when trying to call ConnectInternet : " + e.getMessage());
            throw new SvcIpcException(e.getMessage());
        }
    }

    /**
     * Unlike connectInternet, DBus exceptions from invoke propagate unchanged, and address is sent
     * even without an app UUID.
     */
    public HashMap disconnectInternet(String connectMethod, String macAddress) throws SvcIpcException, DBusExecutionException, DBusException {
        assertAvailable();
        HashMap parameters = new HashMap();

        if (connectMethod != null) {
            parameters.put("connectionMethod", connectMethod);
        }

        if (macAddress != null) {
            parameters.put("address", macAddress);
        }

        Object result = client.invoke("disconnectInternet", parameters);
        if (result instanceof HashMap) {
            return (HashMap) result;
        }

        throw new SvcIpcException("Unexpected result from connectInternet");
    }
    
    /**
     * Returns true as soon as either source shows a live link: a connected device whose ipInfo
     * interface name contains "tun", or a paired Bluetooth device with any service marked
     * connected. DBus and SvcIpc failures yield false, and assertAvailable is not called first.
     */
    public boolean isDataDeviceConnected(){ 
        Object result;
        try {
            result = client.invoke("getConnectedDevices", null);
            HashMap resultHash = (HashMap) result;
            ArrayList connDevInfo = (ArrayList) resultHash.get("connDevInfo");
            // A missing connDevInfo list skips straight to the Bluetooth check rather than
            // returning false.
            if (null != connDevInfo) {
                for (int i = 0; i < connDevInfo.size(); i++) {
                    ArrayList connections = (ArrayList) ((HashMap) connDevInfo.get(i)).get("connections");
                    for (int k = 0; k < connections.size(); k++) {
                        HashMap ipInfo = (HashMap) ((HashMap) connections.get(k)).get("ipInfo");
                        String intface = (String) ipInfo.get("interface");
                        if (intface.contains("tun")) {
                            return true;
                        }
                    }
                }
            }
            HashMap pairedDevices = BluetoothService.getService().getPairedDeviceList();
            ArrayList devices = (ArrayList) pairedDevices.get("pairedDeviceList");
            for (int i = 0; i < devices.size(); i++) {
                ArrayList services = (ArrayList) ((HashMap)devices.get(i)).get("serviceSearchList");
                for (int k = 0; k < services.size(); k++) {
                    Boolean connected = (Boolean) ((HashMap)services.get(k)).get("connected");
                    if (true == connected) {
                        return true;
                    }
                }

            }
        } catch (DBusExecutionException e) {
            return false;
        } catch (DBusException e) {
            return false;
        } catch (SvcIpcException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Runs the base availability handling first, then registers the signal observers each time the
     * bus reports available.
     */
    public void hasChanged(String busName, boolean available) {
        super.hasChanged(busName, available);

        if (available) {
            subscribeToSignals();
        }
    }

    private void subscribeToSignals() {

        client.addSignalObserver(new SignalObserver("internetConnected", true) {

            public void notify(Object obj) {
                System.out.println("Inside the internetConnection notify funciton : " + obj);
                // Signals that arrive before setConnectivity is called are printed and otherwise
                // dropped.
                if(connectivityImpl != null)
                    connectivityImpl.onNetworkConnected(obj);
            }
        });

        client.addSignalObserver(new SignalObserver("internetDisconnected", true) {

            public void notify(Object obj) {
                System.out.println("Inside the internetdis Connection notify funciton :" + obj);
                if(connectivityImpl != null)
                    connectivityImpl.onNetworkDisconnected(obj);
            }
        });

    }

    /**
     * Returns null in three cases: the service is unavailable, the DBus call fails, or the reply
     * is not a HashMap, so callers must null-check.
     */
    public HashMap getBtSppServices() {
        Object result = null;
        try {
            assertAvailable();
        } catch (SvcIpcException e1) {
            e1.printStackTrace();
            return null;
        }
        HashMap parameters = new HashMap();
        try {
            result = client.invoke("getBtSppServices", parameters);
        } catch (DBusExecutionException e) {
            return null;
        } catch (DBusException e) {
            return null;
        }
        if (result instanceof HashMap) {
            return (HashMap) result;
        }

        return null;

    }

    
    /**
     * The display calls bracket the remote call, so a trace with the first message but not the
     * second shows where it stopped; if assertAvailable throws, only the first appears.
     */
    public Object getAllProperties() throws DBusExecutionException, DBusException, SvcIpcException {

        HashMap parameters = new HashMap();
        ConnectivityImpl.display("CMCConnMgr", "getAllProperties 1");
        assertAvailable();
        Object result = client.invoke("getAllProperties", parameters);
        ConnectivityImpl.display("CMCConnMgr", "getAllProperties 2");
        return result;
    }

    public Object getSupportedConnMethods() throws DBusExecutionException, DBusException, SvcIpcException {

        HashMap parameters = new HashMap();
        ConnectivityImpl.display("CMCConnMgr", "getSupportedConnMethods 1");
        assertAvailable();
        Object result = client.invoke("getSupportedConnectionMethods", parameters);
        ConnectivityImpl.display("CMCConnMgr", "getSupportedConnMethods 2");
        return result;
    }

    /**
     * Unlike the neighbouring getters, this skips assertAvailable and returns the raw reply
     * without a type check.
     */
    public Object getConnectedDevices() throws DBusExecutionException, DBusException, SvcIpcException {

        HashMap parameters = new HashMap();
        return client.invoke("getConnectedDevices", parameters);
    }

    private void addOrUpdateNetworkInfo(NetworkInfo networkInfo) {
        if (networkList == null) {
            // Ensure that the network list isn't null
            networkList = new ArrayList();
        }

        // Replacing at the found index keeps the entry's original position instead of appending a
        // second equal entry.
        int index = networkList.indexOf(networkInfo);
        if (index >= 0) {
            // Entry already exists, update it
            networkList.set(index, networkInfo);
        } else {
            // Entry not in our list, add it
            networkList.add(networkInfo);
        }
    }

    /**
     * A null list or an absent entry is ignored silently.
     */
    private void removeDevice(NetworkInfo networkInfo) {
        if (networkList != null) {
            // Find and remove the entry
            int index = networkList.indexOf(networkInfo);
            if (index >= 0) {
                networkList.remove(index);
            }
        }
    }

    private final ArrayList networkChangeListeners = new ArrayList();

}
