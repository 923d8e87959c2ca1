package javax.microedition.location;

/**
 * A point in WGS84 latitude and longitude (degrees) and altitude (metres), held by the openlapi
 * Coordinates it wraps.
 */
public class Coordinates {

	/**
	 * The openlapi coordinates every call is forwarded to.
	 */
	final com.openlapi.Coordinates wrapped;

	public Coordinates(double latitude, double longitude, float altitude) {
		this(new com.openlapi.Coordinates(latitude, longitude, altitude));
	}

	Coordinates(com.openlapi.Coordinates wrapped) {
		this.wrapped = wrapped;
	}

	public double getLatitude() {
		return wrapped.getLatitude();
	}

	public double getLongitude() {
		return wrapped.getLongitude();
	}

	public float getAltitude() {
		return wrapped.getAltitude();
	}

	/**
	 * The distance in metres to the given point on the WGS84 ellipsoid.
	 */
	public float distance(Coordinates to) {
		return wrapped.distance(to.wrapped);
	}

}
