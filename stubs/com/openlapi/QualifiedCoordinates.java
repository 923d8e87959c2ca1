/*
 * Stand-in for the OpenLAPI location library's QualifiedCoordinates (com.openlapi), which no
 * registry serves: the coordinates of a fix, with no members beyond Coordinates'.
 */
package com.openlapi;

public class QualifiedCoordinates extends Coordinates {

	public QualifiedCoordinates(double latitude, double longitude, float altitude) {
		super(latitude, longitude, altitude);
	}
}
