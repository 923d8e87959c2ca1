package kona.appManager;

/**
 * Thrown when an autostart timeout occurs.
 */
public class AutoStartTimeoutException extends AppExecutionException {

	/**
	 * Derives from AppExecutionException, so start-failure handlers also catch autostart timeouts.
	 */
	public AutoStartTimeoutException() {
	}

	public AutoStartTimeoutException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;

}
