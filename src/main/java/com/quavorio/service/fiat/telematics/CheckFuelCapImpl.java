package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.CheckFuelCap;

/**
 * State-based sensor for whether the fuel cap is closed. All behaviour is inherited.
 */
public class CheckFuelCapImpl extends StateBasedComponentImpl implements CheckFuelCap {
    public CheckFuelCapImpl() {

    }

    /**
     * CheckFuelCap - The sensor reports if the Fuel Cap is closed properly or not.
     * Malfunction in the system detects by the vehicle.
     * The CHECK ENGINE warning lights illuminates
     */
    public CheckFuelCapImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl) {
        super(sensorObject, sensorInfoimpl);
    }
}
