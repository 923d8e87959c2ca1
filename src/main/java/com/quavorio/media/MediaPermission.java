package com.quavorio.media;

import com.quavorio.security.MethodPermission;

/**
 * The class is used to control the access to
 * media API.
 */
public class MediaPermission extends MethodPermission {
    private static final long serialVersionUID = 1L;
    
    /**
     * Create permission for media.
     * @param target {@link String} some value from name of static constants of class
     */
    public MediaPermission(String target) {
        // The target is handed unchanged to MethodPermission, which decides what names are valid.
        super(target);
    }
}
