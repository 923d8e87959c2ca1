package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.AvgFuelLevel;

/**
 * Range-based sensor for average fuel level. Construction is delegated to RangeBasedComponentImpl.
 */
public class AvgFuelLevelImpl extends RangeBasedComponentImpl implements AvgFuelLevel {
    public AvgFuelLevelImpl() {

    }

    /**
     * AvgFuelLevel - The sensor reports the Average amount of fuel consumed since the indicator was started. The level
     * can be reset for example by changing the Cluster output "Fuel Mode" from consumed fuel to fuel tank level.
     */
    public AvgFuelLevelImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl) {
        super(sensorObject, sensorInfoimpl);
    }
}
