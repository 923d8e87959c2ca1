package kona.appManager;

/**
 * Exception to be thrown when an attempt to start an app fails.
 */
public class AppExecutionException extends AppManagerException {

	private static final long serialVersionUID = 1L;

	/**
	 * Parent of the busy, timeout, DRM and install errors, so catching it covers all of them.
	 */
	public AppExecutionException() {
	}

	public AppExecutionException(String message) {
		super(message);
	}
}
