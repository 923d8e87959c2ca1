package kona.appManager;

/**
 * Thrown when, for any reason, AMS is just too busy to process requests. This exception indicates the failure is
 * only temporary and can be retried.
 */
public class AmsBusyException extends AppExecutionException {

	/**
	 * Extends AppExecutionException, so handlers for start failures also catch this retryable
	 * case.
	 */
	private static final long serialVersionUID = 1L;

	public AmsBusyException() {
	}

	public AmsBusyException(String message) {
		super(message);
	}
}
