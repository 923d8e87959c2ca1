package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.CHRGSystemFail;

/**
 * State-based sensor for charging system failure. Everything is inherited from
 * StateBasedComponentImpl.
 */
public class CHRGSystemFailImpl extends StateBasedComponentImpl implements CHRGSystemFail {
    public CHRGSystemFailImpl() {

    }

    /**
     * CHRGSystemFail - The sensor reports if the charging system is functioning properly or not.
     * The BATTERY warning light illuminates if the system detects that the battery is not charging correctly
     * the CHECK ENGINE warning light also illuminates.
     */
    public CHRGSystemFailImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl) {
        super(sensorObject, sensorInfoimpl);
    }
}
