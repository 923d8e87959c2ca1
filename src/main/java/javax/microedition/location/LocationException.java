package javax.microedition.location;

/**
 * Thrown when a location can't be had; openlapi LocationExceptions are rethrown as this one.
 */
public class LocationException extends Exception {

	public LocationException() {
		super();
	}

	public LocationException(String message) {
		super(message);
	}

	/**
	 * Rethrows an openlapi LocationException with its message, keeping it as the cause.
	 */
	LocationException(com.openlapi.LocationException e) {
		super(e.getMessage());
		initCause(e);
	}

}
