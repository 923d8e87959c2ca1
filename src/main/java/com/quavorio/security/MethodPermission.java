/*
 * Permission identified only by its name: two instances are equal, hash alike and imply each other
 * exactly when their names match, and there are no actions. checkPermission asks the installed
 * SecurityManager to check this permission and does nothing when none is installed.
 */
package com.quavorio.security;

import java.security.Permission;

public class MethodPermission extends Permission {

    public MethodPermission(String name) {
        super(name);
    }

    public final boolean equals(Object obj) {
        return obj != null && (obj instanceof MethodPermission) ? ((MethodPermission) obj).getName().equals(getName()) : false;
    }

    public final int hashCode() {
        return getName().hashCode();
    }

    public final boolean implies(Permission perm) {
        return equals(perm);
    }

    public final String getActions() {
        return null;
    }

    public final void checkPermission() {
        SecurityManager secman = System.getSecurityManager();
        if (secman != null)
            secman.checkPermission(this);
    }

    private static final long serialVersionUID = 1L;
}
