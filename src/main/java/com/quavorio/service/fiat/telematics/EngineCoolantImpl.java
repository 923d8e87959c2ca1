/*
 * EngineCoolant component whose behaviour comes from RangeBasedComponentImpl; its (SensorObject,
 * SensorInfoImpl) constructor is what ComponentManagerImpl.open calls reflectively.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.EngineCoolant;

/**
 * This class implements the component EngineCoolant
 *
 */
public class EngineCoolantImpl extends RangeBasedComponentImpl implements EngineCoolant{
	
	public EngineCoolantImpl(){}
	public EngineCoolantImpl(SensorObject sensor, SensorInfoImpl sensorinfo) {
		super(sensor,sensorinfo);
	}
}
