package kona.network.connectivitymanager;

/**
 * Describes one network by its IP address, a device type string and a connected flag.
 */
public interface NetworkInfo {
	public String getIPAddress();

	public String getDeviceType();

	public boolean isConnected();
}
