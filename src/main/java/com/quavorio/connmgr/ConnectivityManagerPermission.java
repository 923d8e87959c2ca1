/*
 * Declares a permission type for connectivity manager methods, passing its name unchanged to
 * MethodPermission.
 */
package com.quavorio.connmgr;

import com.quavorio.security.MethodPermission;

public class ConnectivityManagerPermission extends MethodPermission {

	private static final long serialVersionUID = 1;

	public ConnectivityManagerPermission(String name) {
		super(name);
	}

}
