package kona.appManager;

/**
 * Thrown when a failure occurs on the AMS side.
 */
public class InternalErrorException extends AppExecutionException {

	private static final long serialVersionUID = 1L;

	/**
	 * Derives from AppExecutionException, so start-failure handlers also catch AMS-side failures.
	 */
	public InternalErrorException() {
    }

	public InternalErrorException(String message) {
    	super(message);
    }
}
