/*
 * Binds the VehicleAcceleration interface to the range-based component behaviour; the two-argument
 * constructor passes the sensor object and info unchanged to the superclass.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.VehicleAcceleration;

public class VehicleAccelerationImpl extends RangeBasedComponentImpl implements VehicleAcceleration{
    
    public VehicleAccelerationImpl(){
    }
    public VehicleAccelerationImpl(final SensorObject sensorObject, final SensorInfoImpl sensorInfoimpl){
        super(sensorObject,sensorInfoimpl);
     }

}
