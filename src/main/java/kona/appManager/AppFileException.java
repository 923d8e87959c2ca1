package kona.appManager;

/**
 * Thrown when, for any reason, requested app file cannot be used.
 */
public class AppFileException extends AppManagerException {

	private static final long serialVersionUID = 1L;

	/**
	 * Parent of the JAR, package and app-not-found errors, so catching it covers any unusable
	 * file.
	 */
	public AppFileException() {
    }

	public AppFileException(String message) {
    	super(message);
    }
}
