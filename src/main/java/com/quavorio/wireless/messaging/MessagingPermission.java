package com.quavorio.wireless.messaging;

import com.quavorio.security.MethodPermission;

/**
 * Encapsulate the MessagingPermission.
 *
 *
 */
public class MessagingPermission extends MethodPermission
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1l;

	/**
	 * This is a constructor.
	 *
	 * @param name name.
	 */
	public MessagingPermission(String name)
	{
		// Callers in this package pass "messaging" and then call checkPermission.
		super(name);
	}
}
