package javax.microedition.location;

/**
 * A location fix, wrapping the openlapi Location it was made from.
 */
public class Location {

	/**
	 * The openlapi location every call is forwarded to.
	 */
	final com.openlapi.Location wrapped;

	Location(com.openlapi.Location wrapped) {
		this.wrapped = wrapped;
	}

	public boolean isValid() {
		return wrapped.isValid();
	}

	/**
	 * The time of the fix, in milliseconds since the epoch.
	 */
	public long getTimestamp() {
		return wrapped.getTimestamp();
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return new QualifiedCoordinates(wrapped.getQualifiedCoordinates());
	}

}
