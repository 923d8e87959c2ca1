package javax.microedition.location;

/**
 * Receives the location updates and provider state changes of a LocationProvider.
 */
public interface LocationListener {

	public void locationUpdated(LocationProvider provider, Location location);

	public void providerStateChanged(LocationProvider provider, int newState);

}
