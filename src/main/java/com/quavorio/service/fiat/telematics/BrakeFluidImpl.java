package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.BrakeFluid;

/**
 * State-based sensor for brake fluid level. All behaviour is inherited from
 * StateBasedComponentImpl.
 */
public class BrakeFluidImpl extends StateBasedComponentImpl implements BrakeFluid {
    public BrakeFluidImpl() {
    }

    /**
     * BrakeFluid - The sensor reports if the brake level is sufficient or insufficient brake fluid.
     * The BRAKE SYSTEM warning light illuminates if the system detects a low brake fluid level
     */
    public BrakeFluidImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl) {
        super(sensorObject, sensorInfoimpl);
    }
}
