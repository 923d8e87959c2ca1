/*
 * Binds the US_Metric interface to the state-based component behaviour, passing the sensor object
 * and info straight to the superclass.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.US_Metric;

public class US_MetricImpl extends StateBasedComponentImpl implements US_Metric{
   
   public US_MetricImpl(){
       
   }
   
   public US_MetricImpl(final SensorObject sensorObject, final SensorInfoImpl sensorInfoimpl){
       super(sensorObject,sensorInfoimpl);
   }
}
