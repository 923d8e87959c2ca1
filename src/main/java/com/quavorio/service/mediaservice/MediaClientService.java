package com.quavorio.service.mediaservice;

import com.quavorio.service.BaseService;
import com.quavorio.service.SvcIpcException;

/**
 * This subclass of BaseService appends the instance's hash code to the
 * bus name and object path.  This way, we can always create instances
 * of MediaClientServices and know they'll be unique.
 */
public class MediaClientService extends BaseService {

    /**
     * Identifies this interface to the ServiceManager
     */
    public static final String BASE_BUS_NAME = "com.quavorio.xlet.mediaclient.x";
    /**
     * Identifies this object instance within a particular user's bus name
     */
    public static final String BASE_OBJECT_PATH =
        "/"+BASE_BUS_NAME.replace('.', '/');

    /**
     * Allocates and connects to a service for media clients.
     * @throws SvcIpcException if socket connection failed
     */
    public MediaClientService() throws SvcIpcException {
        // Each instance connects while it is being built, so a failed connection means no instance
        // is created.
        connect();
    }

    /**
     * Instances with different hash codes get different paths; hash code 12345 gives
     * "/com/quavorio/xlet/mediaclient/x12345".
     */
    public String getObjectPath(){
        // Hacky workaround for multiple instance support
        return BASE_OBJECT_PATH+hashCode();
    }

    /**
     * Same suffix as the object path; hash code 12345 gives "com.quavorio.xlet.mediaclient.x12345".
     */
    public String getBusName(){
        // Hacky workaround for multiple instance support
        return BASE_BUS_NAME+hashCode();
    }
}
