package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.AirbagIndLamp;

/**
 * State-based sensor for the airbag indicator lamp. Everything is inherited from
 * StateBasedComponentImpl.
 */
public class AirbagIndLampImpl extends StateBasedComponentImpl implements AirbagIndLamp {
    public AirbagIndLampImpl() {

    }

    /**
     * AirbagIndLamp - The sensor reports whether or not there is a problem with the airbag or such the airbag lamp is lit
     * or not
     * 
     * The AIRBAG warning light illuminates if the system detects a critical failure
     */
    public AirbagIndLampImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl) {
        super(sensorObject, sensorInfoimpl);
    }
}
