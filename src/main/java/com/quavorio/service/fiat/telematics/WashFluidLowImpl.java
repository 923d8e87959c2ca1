/*
 * Binds the WashFluidLow interface to the state-based component behaviour; the two-argument
 * constructor forwards the sensor object and info to the superclass.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.WashFluidLow;

public class WashFluidLowImpl  extends StateBasedComponentImpl implements WashFluidLow{
    
    public WashFluidLowImpl(){
    }
    public WashFluidLowImpl(final SensorObject sensorObject, final SensorInfoImpl sensorInfoimpl){
       super(sensorObject,sensorInfoimpl);
    }

}
