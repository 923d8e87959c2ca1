/*
 * Holds a network's IP address and device type and reports whether it is connected by querying the
 * connectivity manager service on each isConnected call. The address and type come from the
 * constructor; setIPaddress replaces the address later, and no gateway is ever reported.
 * isConnected maps the device type to an interface-name prefix, then scans the service's
 * connected-device reply for a connection whose interface, minus its last character, equals that
 * prefix.
 */
package com.quavorio.connmgr;

import com.quavorio.service.SvcIpcException;
import com.quavorio.service.fiat.connectivity.CMCConnMgr;

import java.util.ArrayList;
import java.util.HashMap;

import kona.network.connectivitymanager.NetworkInfo;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

public class NetworkInfoImpl implements NetworkInfo {
    private String ipAddress = null;
    private String deviceType = null;


    public NetworkInfoImpl(String ipaddress, String deviceType) {
        this.ipAddress = ipaddress;
        this.deviceType = deviceType;
    }

    /**
     * The connectivity manager's replies and signals carry no gateway, so it is unknown: null.
     */
    public String getGateway() {
        return null;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public boolean isConnected() {
        // "TGT" becomes "tun" and "Embedded" becomes "ppp"; any other type is used as is, so it
        // must equal an interface name without its final character.
        String intf = deviceType;

        // Interface names are compared without their trailing index character.
        if (deviceType.equals("TGT")) {
            intf = "tun0".subSequence(0, "tun0".length() - 1).toString();
        } else if (deviceType.equals("Embedded")) {
            intf = "ppp0".subSequence(0, "ppp0".length() - 1).toString();
        }

        Object connDevicesMap = null;
        try {
            // Any service or D-Bus failure reads as not connected rather than propagating to the
            // caller.
            connDevicesMap = CMCConnMgr.getService().getConnectedDevices();
        } catch (SvcIpcException e) {
            return false;
        } catch (DBusExecutionException e) {
            return false;
        } catch (DBusException e) {
            return false;
        }

        // The reply counts only if it is a HashMap whose "success" entry is a Long equal to 1;
        // anything else means not connected.
        if (null == connDevicesMap || !(connDevicesMap instanceof HashMap<?, ?>)) {
            return false;
        }

        HashMap<String, ?> hmDevices = (HashMap<String, ?>) connDevicesMap;
        Object success = hmDevices.get("success");

        if (null == success || !(success instanceof Long)) {
            return false;
        }

        int successValue = ((Long) success).intValue();

        if (successValue != 1) {
            return false;
        }

        HashMap<String, Object> hmConnection;

        // Reply shape walked below: connDevInfo is a list of per-device maps, each holding a
        // connections list whose entries carry an ipInfo map with the interface name.
        ArrayList<?> connDevInfoList = (ArrayList<?>) hmDevices.get("connDevInfo");

        if (null != connDevInfoList && connDevInfoList.size() > 0) {
            HashMap<String, ?> hmClassSpecificInfo;
            for (int i = 0; i < connDevInfoList.size(); i++) {
                hmClassSpecificInfo = (HashMap<String, ?>) connDevInfoList.get(i);
                ArrayList<?> connectionsList = (ArrayList<?>) hmClassSpecificInfo.get("connections");

                if (null != connectionsList && connectionsList.size() > 0) {
                    for (int j = 0; j < connectionsList.size(); j++) {
                        hmConnection = (HashMap<String, Object>) connectionsList.get(j);
                        HashMap<String, String> hmIpInfo = (HashMap<String, String>) hmConnection.get("ipInfo");
                        String connInterface = hmIpInfo.get("interface");
                        // Example: interface "ppp0" trimmed to "ppp" matches an Embedded type,
                        // ignoring case; the first match ends the scan with true.
                        if (intf.equalsIgnoreCase((String) connInterface.subSequence(0, connInterface.length() - 1))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    public void setIPaddress(String ipAddresss) {
        this.ipAddress = ipAddresss;
    }

}
