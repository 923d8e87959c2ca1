package com.quavorio.phone;

import com.quavorio.security.MethodPermission;

/**
 * Permission class for phone methods.
 */
public class PhonePermission extends MethodPermission {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new PhonePermission object.
     *
     * @param methodName name of the permitted method
     */
    public PhonePermission(String methodName) {
        // PhoneImpl.dial creates this with "dial" and checks it before dialling.
        super(methodName);
    }
}
