package kona.appManager;

/**
 * Thrown when a request to install an application fails due to an internal error.
 */
public class InstallTimeOutException extends AppExecutionException {
	private static final long serialVersionUID = 1L;

	/**
	 * Derives from AppExecutionException, so start-failure handlers also catch install timeouts.
	 */
	public InstallTimeOutException() {
	}

	public InstallTimeOutException(String message) {
		super(message);
	}
}
