/*
 * Network entry for a Bluetooth serial-port connection. It adds a MAC address, device name and
 * service name to the IP address and device type kept by NetworkInfoImpl. ConnectivityImpl finds
 * these entries by MAC address plus service name when the service reports a connect or disconnect.
 */
package com.quavorio.connmgr;

import kona.network.connectivitymanager.BluetoothNetworkInfo;

public class BluetoothServiceImpl extends NetworkInfoImpl implements BluetoothNetworkInfo{

	private String macAddress = null;
	private String deviceName = null;
	private String serviceName = null;


	public BluetoothServiceImpl(String macAddress, String deviceName, String serviceName, String ipAddress, String deviceType){
		super(ipAddress, deviceType);
		this.macAddress = macAddress;
		this.deviceName = deviceName;
		this.serviceName = serviceName;
	}

	public String getAddress(){
		return this.macAddress;
	}

	public String getDeviceName(){
		return this.deviceName;
	}

	public String getServiceName(){
		return this.serviceName;
	}
}
