package kona.appManager;

/**
 * Thrown when the current date is outside the DRM start and end dates.
 */
public class DrmDateCheckException extends AppExecutionException {

	private static final long serialVersionUID = 1L;

	/**
	 * Derives from AppExecutionException, so start-failure handlers catch date-range DRM failures.
	 */
	public DrmDateCheckException() {
    }

	public DrmDateCheckException(String message) {
    	super(message);
    }
}
