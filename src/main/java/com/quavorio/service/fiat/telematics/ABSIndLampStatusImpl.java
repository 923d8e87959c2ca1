package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.ABSIndLampStatus;

/**
 * State-based sensor for the ABS indicator lamp. All behaviour comes from StateBasedComponentImpl.
 */
public class ABSIndLampStatusImpl extends StateBasedComponentImpl implements ABSIndLampStatus {

    /**
     * This form assigns no sensor object or info.
     */
    public ABSIndLampStatusImpl() {

    }

    /**
     * ABSIndLampStatus - The sensor reports whether or not the ABS indicator lamp is lit or not.
     * 
     * The ANTI Lock Brake System (ABS) warning light illuminates if these conditions are encountered:
     * . The ABS function is not available on the installed brakes
     * . The ABS control switch is set to inactive when the service brake time-ON sequence is performed
     * . There is a malfunction of the ABS system
     */
    public ABSIndLampStatusImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl) {
        super(sensorObject, sensorInfoimpl);
    }

}
