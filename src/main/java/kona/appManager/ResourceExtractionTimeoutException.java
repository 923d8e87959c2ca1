package kona.appManager;

/**
 * Thrown when error occurs in extracting an APPResource due to timeout.
 */
public class ResourceExtractionTimeoutException extends AppResourceException {

	private static final long serialVersionUID = 1L;

	/**
	 * Derives from AppResourceException, so resource-error handlers also catch extraction
	 * timeouts.
	 */
	public ResourceExtractionTimeoutException() {
    }

	public ResourceExtractionTimeoutException(String message) {
    	super(message);
    }
}
