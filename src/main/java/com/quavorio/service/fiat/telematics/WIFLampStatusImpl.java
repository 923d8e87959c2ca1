/*
 * Binds the WIFLampStatus interface to the state-based component behaviour; the two-argument
 * constructor forwards the sensor object and info to the superclass.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.WIFLampStatus;

public class WIFLampStatusImpl  extends StateBasedComponentImpl implements WIFLampStatus{
    public WIFLampStatusImpl(){
        
    }
    public WIFLampStatusImpl(final SensorObject sensorObject, final SensorInfoImpl sensorInfoimpl){
        super(sensorObject,sensorInfoimpl);
     }

}
