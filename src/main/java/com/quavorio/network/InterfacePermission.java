/*
 * A named permission with no actions that a SecurityManager can check, where two instances match
 * only when their names are equal.
 */
package com.quavorio.network;

import java.security.Permission;

public class InterfacePermission extends Permission
{
	private static final long serialVersionUID = 1L;


	public InterfacePermission(String name)
	{
	    super(name);
	}
	
	public boolean equals(Object object) 
	{
	    if (object != null && object instanceof InterfacePermission) {
	        return ((InterfacePermission)object).getName().equals(getName());
	    } else {
	        return false;
	    }
	}
	
	public String getActions()
	{
		return null;
	}
	
	public int hashCode()
	{
		return getName().hashCode();
	}
	
	/**
	 * Implies only an InterfacePermission with an equal name, with no wildcards or hierarchy.
	 */
	public boolean implies(Permission permission)
	{
	    return equals(permission);
	}
	
	/**
	 * Checks used permission with SecurityManager.
	 */
	public void checkPermission()
	{
        // Without an installed SecurityManager the check passes silently; otherwise a denial
        // throws SecurityException.
        SecurityManager manager = System.getSecurityManager();
        if (manager != null) {
            manager.checkPermission(this);
        }
	}

}
