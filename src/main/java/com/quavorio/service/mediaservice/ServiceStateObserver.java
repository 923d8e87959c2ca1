package com.quavorio.service.mediaservice;

/**
 *
 * Observers of this class will be able to keep track of the
 * service state of the media service layer.
 *
 *
 * Whenever the state of the media service changes,  all who observe
 * it will be notified through the implemented interface method.
 *
 */
public interface ServiceStateObserver {

    /**
     * Receives all changes in the service state of the media subsystem
     */
    public void serviceState(String serviceState);
}
