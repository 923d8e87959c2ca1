/*
 * Exposes a paired Bluetooth phone through the Phone interface, backed by BluetoothService. A
 * single, lazily created instance caches the identity fields and a status flag of the first paired
 * device whose HFPGW service is connected. getPairedDevices refills that cache at construction, on
 * each isAvailable call and on each HFPGW serviceConnected signal, while the serviceDisconnected
 * observer clears it when the disconnected address matches the cached one. Both observers are
 * added to the service client when the first listener is set and deleted when the listener is
 * removed; HFPGW signals are then passed to the listener as phoneStatusChanged. Dialling and the
 * pair-screen request go straight to the Bluetooth and HMI gateway services, and their failures
 * become PhoneException.
 */
package com.quavorio.phone;

import com.quavorio.logger.SystemLogger;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.bluetooth.BluetoothService;
import com.quavorio.service.hmigateway.HMIGatewayService;
import com.quavorio.svcipc.SignalObserver;

import java.util.ArrayList;
import java.util.HashMap;

import kona.phone.Phone;
import kona.phone.PhoneException;
import kona.phone.PhoneStatusChangeListener;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * Implementation of the Phone interface.
 */

public class PhoneImpl implements Phone {

    /**
     * Null when BluetoothService.getService failed in the constructor; dial and both listener
     * methods check for that before using it.
     */
    private BluetoothService service = null;
    /**
     * Lock shared by both listener methods and the disconnect observer, so setting, clearing and
     * notifying the listener do not interleave.
     */
    private Object syncObject = new Object();
    private PhoneStatusChangeListener listener = null;
    /**
     * Created by getInstance and also passed as the source phone in every phoneStatusChanged
     * callback.
     */
    private static PhoneImpl phone = null;
    private String vendorSourceID = null;
    private String vendorID = null;
    private String address = null;
    private String productId = null;
    private String version = null;
    /**
     * Set true only by getPairedDevices on finding a connected HFPGW device; set false by
     * isAvailable before each refresh and by the disconnect observer on a matching address.
     */
    private boolean status = false;

    private PhoneImpl() {
        try {
            service = BluetoothService.getService();
        } catch (SvcIpcException e) {
            SystemLogger.LOGGER.error(e);
        }
        // Fills the cache at once, so the getters have values before any connect signal arrives.
        getPairedDevices();
    }

    public static Phone getInstance() {
        if (phone == null) {
            phone = new PhoneImpl();
        }
        return phone;
    }

    /**
     * The getters return whatever the last refresh cached and never query the service; each is
     * null when no connected HFPGW device was found.
     */
    public String getVendorSourceID() throws PhoneException {
        return vendorSourceID;
    }

    public String getVendorID() throws PhoneException {
        return vendorID;
    }

    public String getProductId() throws PhoneException {
        return productId;
    }

    public String getVersion() throws PhoneException {
        return version;
    }

    public void dial(String number, String name) throws PhoneException {
        // The permission check runs before the service is touched, so a denied caller never
        // reaches the device.
        PhonePermission phonePermission = new PhonePermission("dial");
        phonePermission.checkPermission();
        String message = null;

        try {
            // Without the service there is no device to dial through.
            if (service == null) {
                throw new PhoneException();
            }
            message = service.dial(number);
            // Any reply other than CALL_SUCCESS, compared ignoring case, becomes a PhoneException
            // whose message is that reply text.
            if (!message.equalsIgnoreCase(BluetoothService.CALL_SUCCESS)) {
                throw new PhoneException(message);
            }
        } catch (DBusExecutionException e) {
            SystemLogger.LOGGER.info(e);
            throw new PhoneException();
        } catch (DBusException e) {
            SystemLogger.LOGGER.info(e);
            throw new PhoneException();
        }
    }

    public void dial(String number) throws PhoneException {
        dial(number, null);
    }

    public boolean isAvailable() {
        // Cleared first because getPairedDevices only ever sets status to true; without this, a
        // phone that had disconnected would still report as available.
        status = false;
        getPairedDevices();
        return status;
    }

    public void setPhoneStatusChangeListener(PhoneStatusChangeListener phoneListener) {

        synchronized (syncObject) {
            // Observers are added only when no listener is set, so replacing one listener with
            // another does not register them twice. Without the service there are none to add.
            if (null == listener && service != null) {
                service.getClient().addSignalObserver(serviceConnectedSignal);
                service.getClient().addSignalObserver(serviceDisconnectedSignal);
            }
            listener = phoneListener;
        }
    }

    /**
     * The gateway service is looked up on every call; a lookup failure and a transport error both
     * become PhoneException.
     */
    public void showPairDeviceScreen() throws PhoneException {
        try {
            HMIGatewayService hmigatewayService = HMIGatewayService.getService();
            // Empty map: the request carries only the command name.
            HashMap parameters = new HashMap();
            hmigatewayService.invoke("gotoPhoneScreen", parameters);
        } catch (SvcIpcException e) {
            SystemLogger.LOGGER.info(e);
            throw new PhoneException();
        } catch (DBusExecutionException e) {
            SystemLogger.LOGGER.info(e);
            throw new PhoneException();
        } catch (DBusException e) {
            SystemLogger.LOGGER.info(e);
            throw new PhoneException();
        }
    }

    /**
     * Deletes both observers whenever the service exists, even if none were added because no
     * listener was ever set.
     */
    public void removePhoneStatusChangeListener() {
        synchronized (syncObject) {
            listener = null;
            if (service != null) {
                service.getClient().deleteSignalObserver(serviceConnectedSignal);
                service.getClient().deleteSignalObserver(serviceDisconnectedSignal);
            }
        }
    }

    /**
     * Reacts only to HFPGW; other service names are ignored. It refreshes the cache before
     * notifying, so a listener that calls the getters sees the new device, and it logs listener
     * exceptions so they do not escape into signal delivery.
     */
    private SignalObserver serviceConnectedSignal = new SignalObserver("serviceConnected", true) {
        public void notify(Object parameters) {
            HashMap results = (HashMap) parameters;

            String service = (String) results.get("service");
            if (service.equals("HFPGW")) {
                getPairedDevices();
                if (listener != null) {
                    try {
                        listener.phoneStatusChanged(true, phone);
                    } catch (Exception e) {
                        SystemLogger.LOGGER.info(e);
                    }
                }
            }
        }
    };
    /**
     * The cache is cleared only when the disconnected address equals the cached one; for example,
     * a second paired phone dropping leaves the current phone's data intact. The listener is still
     * told false for every HFPGW disconnect.
     */
    private SignalObserver serviceDisconnectedSignal = new SignalObserver("serviceDisconnected", true) {

        public void notify(Object parameters) {
            HashMap results = (HashMap) parameters;
            String service = (String) results.get("service");
            if (service.equals("HFPGW")) {
                String tmpAddress = (String) results.get("address");
                if (tmpAddress.equals(address)) {
                    productId = null;
                    vendorID = null;
                    vendorSourceID = null;
                    version = null;
                    address = null;
                    status = false;

                }
                synchronized (syncObject) {
                    if (listener != null) {
                        try {
                            listener.phoneStatusChanged(false, phone);
                        } catch (Exception e) {
                            SystemLogger.LOGGER.info(e);
                        }
                    }
                }
            }
        }
    };

    /**
     * Clears the identity fields, then walks the paired devices in order; in each device's
     * serviceSearchList the first HFPGW entry decides. For devices A (HFPGW not connected) and B
     * (HFPGW connected), A is passed over and B's fields are copied, with status true. Devices
     * without a service list are skipped.
     */
    public void getPairedDevices() {
        HashMap result = new HashMap();
        productId = null;
        vendorID = null;
        vendorSourceID = null;
        version = null;
        address = null;
        try {
            // A null list from the service returns with the fields already cleared.
            if ((result = service.getPairedDeviceList()) == null) {
                return;
            }
            ArrayList pairedDevList = (ArrayList) result.get("pairedDeviceList");
            if (pairedDevList == null || pairedDevList.size() == 0) {
                return;
            }
            boolean deviceAvailable = false;
            for (int i = 0; i < pairedDevList.size(); i++) {
                HashMap deviceInfo = (HashMap) pairedDevList.get(i);
                ArrayList serviceList = (ArrayList) deviceInfo.get("serviceSearchList");
                if (serviceList == null || serviceList.size() == 0) {
                    continue;
                }
                for (int j = 0; j < serviceList.size(); j++) {
                    HashMap service = (HashMap) serviceList.get(j);
                    if (!service.get("service").equals("HFPGW"))
                        continue;
                    else {
                        boolean connected = ((Boolean) service.get("connected")).booleanValue();
                        if (connected) {
                            vendorSourceID = (String) deviceInfo.get("vendorIDSource");
                            vendorID = (String) deviceInfo.get("vendorID");
                            address = (String) deviceInfo.get("address");
                            productId = (String) deviceInfo.get("productID");
                            version = (String) deviceInfo.get("version");
                            status = true;
                            deviceAvailable = true;
                        }
                        // Leaves after the first HFPGW entry whether it is connected or not, so
                        // later entries for the same device are not checked.
                        break;
                    }
                }
                // Stops at the first connected device; later paired devices are never examined.
                if (deviceAvailable)
                    return;

            }
        } catch (DBusExecutionException e) {
            SystemLogger.LOGGER.info(e);
        } catch (DBusException e) {
            SystemLogger.LOGGER.info(e);
        } catch (Exception e) {
            SystemLogger.LOGGER.info(e);
        }
    }

}
