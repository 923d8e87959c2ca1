package kona.appManager;

/**
 * Thrown when a request to stop an application fails due to an internal error.
 */
public class StopRequestTimeoutException extends AppExecutionException {

	private static final long serialVersionUID = 1L;

	/**
	 * Derives from AppExecutionException, so start-failure handlers also catch stop-request
	 * failures.
	 */
	public StopRequestTimeoutException() {
	}

	public StopRequestTimeoutException(String message) {
		super(message);
	}
}
