/*
 * Defines a permission named by a plain string, and checks it against the installed security
 * manager. Two permissions are equal, and one implies the other, only when their names match
 * exactly, so there is no wildcard or hierarchy.
 */
package com.quavorio.pps;

import java.security.Permission;

/**
 * Permissions for PPS objects 
 */
public class PPSPermission extends Permission
{
    private static final long serialVersionUID = 0x1L;

    public PPSPermission(String ppsObject)
    {
        super(ppsObject);
    }

    public boolean equals(Object obj)
    {
        if (obj != null && obj instanceof PPSPermission) {
            PPSPermission that = (PPSPermission) obj;
            return that.getName().equals(this.getName());
        }
        return false;
    }

    public int hashCode()
    {
        return this.getName().hashCode();
    }

    public boolean implies(Permission p)
    {
        return this.equals(p);
    }

    public String getActions()
    {
        // No actions are used; the name alone identifies the permission.
        return null;
    }
    
    /**
     * Does nothing when no security manager is installed; otherwise a denied check throws the
     * manager's SecurityException.
     */
    public void checkPermission(){
        SecurityManager sec = System.getSecurityManager();
        if (sec != null) {
            sec.checkPermission(this);
        }
    }
}
