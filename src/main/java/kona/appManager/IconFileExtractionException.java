package kona.appManager;

/**
 * Thrown when error occurs in extracting the Icon file.
 */
public class IconFileExtractionException extends AppResourceException {

	private static final long serialVersionUID = 1L;

	/**
	 * Derives from AppResourceException, so resource-error handlers also catch icon extraction
	 * failures.
	 */
	public IconFileExtractionException() {
    }

	public IconFileExtractionException(String message) {
    	super(message);
    }
}
