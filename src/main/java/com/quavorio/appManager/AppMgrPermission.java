package com.quavorio.appManager;

import com.quavorio.security.MethodPermission;

/**
 * This class represents the methodPermission 
 * required to execute the methods of the application manager.
 */
public class AppMgrPermission extends MethodPermission {
	
	/**
	 *  Generated serial version ID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Constructor to create a new AppMgrPermission.
	 * @param target - name of the permission target.
	 */
	public AppMgrPermission(String target) {
		// The target names the permission being checked; callers here pass either "appMgr" or
		// "chain".
		super(target);
	}
}
