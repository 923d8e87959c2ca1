/*
 * Checked base exception for app management; every other exception in this package descends from
 * it.
 */
package kona.appManager;

/**
 * Base class.
 */
public class AppManagerException extends Exception {

	private static final long serialVersionUID = 1L;

    public AppManagerException() {
    }

	public AppManagerException(String message) {
    	super(message);
    }
}
