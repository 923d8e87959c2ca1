/*
 * Permission of the given type that BeepImpl checks before it requests a tone.
 */
package com.quavorio.beep;

import com.quavorio.security.MethodPermission;

public class BeepPermission extends MethodPermission 
{


	private static final long serialVersionUID = 1L;

	public BeepPermission(String type) 
	{
		super(type);
	}

}
