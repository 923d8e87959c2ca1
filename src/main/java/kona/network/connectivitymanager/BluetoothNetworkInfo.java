package kona.network.connectivitymanager;

/**
 * Adds a Bluetooth peer's address, device name and service name to NetworkInfo.
 */
public interface BluetoothNetworkInfo extends NetworkInfo {
	public String getAddress();
	public String getDeviceName();
	public String getServiceName();
}
