/*
 * Stand-in for the OpenLAPI location library's LocationException (com.openlapi), which no
 * registry serves.
 */
package com.openlapi;

public class LocationException extends Exception {

	public LocationException(String message) {
		super(message);
	}
}
