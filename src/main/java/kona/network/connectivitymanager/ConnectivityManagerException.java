package kona.network.connectivitymanager;

/**
 * Checked exception for connectivity operations, built from a message, a cause, or a reason with
 * an Exception.
 */
public class ConnectivityManagerException  extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectivityManagerException(String s) {
		super(s);
	}
	public ConnectivityManagerException(Throwable e) {
		super(e);
	}

	public ConnectivityManagerException(String reason, Exception e) {
		super(reason, e);
	}
}
