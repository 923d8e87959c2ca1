package kona.appManager;

/**
 * Exception to be thrown when an attempt to get the app write access from any other user than Administrative user.
 */
public class NoWriteAccessException extends AppExecutionException {

	/**
	 * Derives from AppExecutionException, so start-failure handlers also catch write-access
	 * refusals.
	 */
	public NoWriteAccessException() {
	}

	public NoWriteAccessException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;

}
