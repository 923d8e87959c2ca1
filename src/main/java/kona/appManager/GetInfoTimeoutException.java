package kona.appManager;

/**
 * Thrown when a request to get information on the application fails due to an internal error.
 */
public class GetInfoTimeoutException extends AppExecutionException {

	/**
	 * Derives from AppExecutionException, so start-failure handlers also catch info-request
	 * failures.
	 */
	public GetInfoTimeoutException() {
	}

	public GetInfoTimeoutException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;

}
