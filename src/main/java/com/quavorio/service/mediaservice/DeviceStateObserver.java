package com.quavorio.service.mediaservice;

/**
 * Observers of this class will be notified when per-device
 * context (including protocol, sync status) changes
 */
public interface DeviceStateObserver {

    /**
     * Updated device state information.  This will contain
     * any relevant device info that describes this device (or its protocol)
     */
    public void deviceState(boolean notification, Device device);
}
