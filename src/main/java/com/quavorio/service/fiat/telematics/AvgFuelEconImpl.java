package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.AvgFuelEcon;

/**
 * Range-based sensor for average fuel economy. All behaviour comes from RangeBasedComponentImpl.
 */
public class AvgFuelEconImpl extends RangeBasedComponentImpl implements AvgFuelEcon {
    public AvgFuelEconImpl() {

    }

    /**
     * AvgFuelEcon - The sensor reports the average fuel consumption since the last reset was done on the system.
     */
    public AvgFuelEconImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl) {
        super(sensorObject, sensorInfoimpl);
    }
}
