package com.quavorio.service.streamer;

import com.quavorio.security.MethodPermission;

/**
 * Implements a permission type to be applied to Streamer service methods.
 */
public class StreamerServicePermission extends MethodPermission {

	/**
	 * The name given to the constructor identifies the Streamer service method being permitted;
	 * the checking itself is done by MethodPermission.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Construct a permission for the given service method.
     *
     * @param name
     *            Name of the permission.
     */
    public StreamerServicePermission(String name) {
        super(name);
    }
}
