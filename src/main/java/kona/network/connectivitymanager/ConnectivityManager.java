/*
 * Provides one lazily created manager that forwards connection, network and listener calls to a
 * Connectivity object, which getConnectivity builds by reflection from a fixed class name.
 * getCredentials copies the username and password from the credentials handler into this package's
 * Credentials type. It turns a CredentialsException into a ConnectivityManagerException. If the
 * implementation cannot be created, getConnectivity returns null, and the forwarding calls then
 * throw NullPointerException.
 */
package kona.network.connectivitymanager;

import java.lang.reflect.InvocationTargetException;

import kona.credentials.CredentialsException;
import kona.credentials.CredentialsManager;

public class ConnectivityManager {
	private static ConnectivityManager connectivityManager = null;
	private Connectivity connectivity = null;

	private String ConnectivityClassPath = "com.quavorio.connmgr.ConnectivityImpl";

	private ConnectivityManager() {

	}

	public static ConnectivityManager getConnectivityManager() {
		if (connectivityManager == null)
			connectivityManager = new ConnectivityManager();

		return connectivityManager;
	}

	public Connectivity getConnectivity() {
		if (connectivity == null) {
			try {
				// Requires a public no-argument constructor. Checked failures are ignored and
				// leave connectivity null, so the next call tries again.
				connectivity = (Connectivity) Class.forName(ConnectivityClassPath).getConstructor().newInstance();
			} catch (SecurityException e) {
				throw e;
			} catch (IllegalArgumentException e) {
				throw e;
			}  catch (ClassNotFoundException e) {
			} catch (NoSuchMethodException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
		return connectivity;
	}

	public static ConnectivityManager getManager() throws ConnectivityManagerException {
		return getConnectivityManager();
	}

	public void connectInternet() throws ConnectivityManagerException {
		connectivityManager.getConnectivity().connectInternet();
	}

	public NetworkInfo getConnectedNetwork() throws ConnectivityManagerException {
		return connectivityManager.getConnectivity().getConnectedNetwork();
	}

	public boolean isEthernetAvailable() {
		// Always false; the Connectivity implementation is not asked.
		return false;
	}

	public Credentials getCredentials(String hostname, boolean forceDialog) throws ConnectivityManagerException {
		try {
			kona.credentials.Credentials cred =
					CredentialsManager.getCredentialsHandler().getCredentials(hostname, forceDialog);
			return new Credentials(
					cred.username, cred.password
					);
		} catch (CredentialsException e) {
			// Keeps only the message; the original exception is not attached as the cause.
			throw new ConnectivityManagerException(e.getMessage());
		}
	}

    public void registerConnectionChangeListener(OnConnectionChangeListener listener){
        getConnectivity().registerConnectionChangeListener(listener);
    }

    public void unregisterConnectionChangeListener(OnConnectionChangeListener listener){
        getConnectivity().unregisterConnectionChangeListener(listener);
    }
}
