package kona.appManager;

/**
 * Thrown when error occurs in extracting an App Resource.
 */
public class AppResourceException extends AppManagerException {

	private static final long serialVersionUID = 1L;

	/**
	 * Parent of the ECO, icon and timeout extraction errors shown here.
	 */
	public AppResourceException() {
    }

	public AppResourceException(String message) {
    	super(message);
    }
}
