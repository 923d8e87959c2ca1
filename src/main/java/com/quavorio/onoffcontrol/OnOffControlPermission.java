package com.quavorio.onoffcontrol;

import com.quavorio.security.MethodPermission;

/**
 * Method permission for the on/off control.
 *
 */

public class OnOffControlPermission extends MethodPermission {
	/**
	 * Fixed at 1; changing it breaks deserializing instances written before.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Constructor.
     * @param target permission target
     */
    public OnOffControlPermission(final String target) {
        super(target);
    }
}
