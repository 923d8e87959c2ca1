package kona.appManager;

/**
 * Thrown when error occurs in extracting the ECO file.
 */
public class EcoFileExtractionException extends AppResourceException {

	private static final long serialVersionUID = 1L;

	/**
	 * Derives from AppResourceException, so resource-error handlers also catch ECO extraction
	 * failures.
	 */
	public EcoFileExtractionException() {
    }

	public EcoFileExtractionException(String message) {
    	super(message);
    }
}
