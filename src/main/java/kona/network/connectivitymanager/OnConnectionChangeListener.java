package kona.network.connectivitymanager;

/**
 * Receives notice when a network connects or disconnects, along with that network.
 */
public interface OnConnectionChangeListener {
	public void disconnected(NetworkInfo network);
	public void connected(NetworkInfo network);
}
