/*
 * Sensor permission that only passes its target name on to MethodPermission.
 */
package com.quavorio.sensor;

import com.quavorio.security.MethodPermission;

public class SensorPermission extends MethodPermission {

	private static final long serialVersionUID = 1L;

	public SensorPermission(String target) {
		super(target);
	}

}
