/*
 * Named permission for location access; both constructors delegate to BasicPermission, which
 * ignores actions.
 */
package javax.microedition.location;

import java.security.BasicPermission;

public class LocationPermission extends BasicPermission {

	public LocationPermission(String name, String actions) {
		super(name, actions);
		
	}

	public LocationPermission(String name) {
		super(name);
	}

}
