package kona.credentials;

/**
 * Thrown when no credentials can be had for a host: the head unit's HMI is not reachable, or the
 * user cancelled the login dialog.
 */
public class CredentialsException extends Exception {
	private static final long serialVersionUID = 1L;

	public CredentialsException(String message) {
		super(message);
	}
}
