package com.quavorio.vr;

import com.quavorio.security.MethodPermission;

/**
 * Permission for VR runtime permissions 
 */
public class VRPermission extends MethodPermission {
	private static final long serialVersionUID = 1L;

	/**
	 * Initializes the permission
	 * @param target the permission target
	 */
	public VRPermission(String target) {
		// Adds no rules of its own; all checks come from MethodPermission.
		super(target);
	}

}
