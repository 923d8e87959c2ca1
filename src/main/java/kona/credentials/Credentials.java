package kona.credentials;

/**
 * A user name and password for a server, as the user stored or entered them on the head unit.
 * Either may be null when the head unit gave none.
 */
public class Credentials {
	public final String username;
	public final String password;

	public Credentials(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
