package kona.network.connectivitymanager;

/**
 * A user name and password for a host, as ConnectivityManager.getCredentials gives them.
 */
public class Credentials {
	public final String username;
	public final String password;

	public Credentials(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
