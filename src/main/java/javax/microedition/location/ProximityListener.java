package javax.microedition.location;

/**
 * Receives an event when the terminal comes within the radius of registered coordinates.
 */
public interface ProximityListener {

	public void monitoringStateChanged(boolean isMonitoringActive);

	public void proximityEvent(Coordinates coordinates, Location location);

}
