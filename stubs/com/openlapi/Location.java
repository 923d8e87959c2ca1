/*
 * Stand-in for the OpenLAPI location library's Location (com.openlapi), which no registry
 * serves: one fix of the stand-in GPS, holding only the members the project calls.
 */
package com.openlapi;

public class Location {

	private final QualifiedCoordinates coordinates;
	private final long timestamp;

	public Location(QualifiedCoordinates coordinates, long timestamp) {
		this.coordinates = coordinates;
		this.timestamp = timestamp;
	}

	/** Every fix read from the positions file is valid. */
	public boolean isValid() {
		return true;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}
}
