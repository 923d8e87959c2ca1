/*
 * Stand-in for the OpenLAPI location library's ProximityListener (com.openlapi), which no
 * registry serves.
 */
package com.openlapi;

public interface ProximityListener {

	public void monitoringStateChanged(boolean isMonitoringActive);

	public void proximityEvent(Coordinates coordinates, Location location);
}
