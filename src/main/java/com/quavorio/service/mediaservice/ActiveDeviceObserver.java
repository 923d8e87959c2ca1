package com.quavorio.service.mediaservice;

/**
 *
 *  Observer object that will be notified when the active device changes in
 *  the media stack.  Note that an active device will only exist if there is
 *  exactly one "target source" selected.
 */
public interface ActiveDeviceObserver {

    /**
     * Whenever the active device changes in the media state, this method is
     * invoked.  It may be "null" when there is no currently active device.
     *
     * note: this regards "active" as "exactly one target source"
     */
    public void activeDevice(Device device);
}
