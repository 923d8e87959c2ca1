package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.AutoOilChange;

/**
 * State-based sensor for the oil change or maintenance message. All behaviour is inherited.
 */
public class AutoOilChangeImpl extends StateBasedComponentImpl implements AutoOilChange {
    public AutoOilChangeImpl() {
    }

    /**
     * AutoOilChange - The sensor reports if an update to the Auto oil chang is required or not.
     * 
     * The MULTI KEY MESSAGE: Is shown on the instrument panel to identify that one of the following
     * is necessary:
     * . Oil change
     * . Maintenance
     */
    public AutoOilChangeImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl) {
        super(sensorObject, sensorInfoimpl);
    }

}
