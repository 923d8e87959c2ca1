/*
 * ESCControlLamp component adding nothing to StateBasedComponentImpl; its two-argument constructor
 * fits the reflective lookup in ComponentManagerImpl.open.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.ESCControlLamp;

public class ESCControlLampImpl extends StateBasedComponentImpl implements ESCControlLamp{
	
	public ESCControlLampImpl(){}
	public ESCControlLampImpl(SensorObject sensor, SensorInfoImpl sensorinfo) {
		super(sensor,sensorinfo);
	}
	
}
