package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.Battery;

/**
 * Range-based sensor for battery voltage. All behaviour is inherited.
 */
public class BatteryImpl extends RangeBasedComponentImpl implements Battery {
    public BatteryImpl() {

    }

    /**
     * Battery - This sensor reports the current voltage of the battery
     */
    public BatteryImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl) {
        super(sensorObject, sensorInfoimpl);
    }
}
