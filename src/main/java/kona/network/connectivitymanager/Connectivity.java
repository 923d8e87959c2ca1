/*
 * Contract that ConnectivityManager creates by reflection and forwards to, covering listener
 * registration, the current and listed networks, connecting and disconnecting, and an ethernet
 * check. Only the current-network, connect and disconnect methods declare
 * ConnectivityManagerException.
 */
package kona.network.connectivitymanager;

public interface Connectivity {

	void registerConnectionChangeListener(OnConnectionChangeListener listener);

	void unregisterConnectionChangeListener(OnConnectionChangeListener listener);

	NetworkInfo getConnectedNetwork() throws ConnectivityManagerException;

	NetworkInfo[] getConnectionList();

	void connectInternet() throws ConnectivityManagerException;

	void connectInternet(NetworkInfo network) throws ConnectivityManagerException;

	void disconnectInternet(NetworkInfo network) throws ConnectivityManagerException;

	boolean isEthernetAvailable();
}
