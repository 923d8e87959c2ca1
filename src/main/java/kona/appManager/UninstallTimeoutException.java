package kona.appManager;

/**
 * Thrown when an Uninstall Timeout occurs.
 */
public class UninstallTimeoutException extends AppExecutionException {

	/**
	 * Derives from AppExecutionException, so start-failure handlers also catch uninstall timeouts.
	 */
	public UninstallTimeoutException() {
	}

	public UninstallTimeoutException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;

}
