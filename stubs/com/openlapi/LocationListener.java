/*
 * Stand-in for the OpenLAPI location library's LocationListener (com.openlapi), which no
 * registry serves.
 */
package com.openlapi;

public interface LocationListener {

	public void locationUpdated(LocationProvider provider, Location location);

	public void providerStateChanged(LocationProvider provider, int newState);
}
