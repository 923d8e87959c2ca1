/*
 * Door component that adds nothing to StateBasedComponentImpl; its two-argument constructor
 * matches the reflective lookup in ComponentManagerImpl.open.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.Door;

/**
 * This class implements the component Door 
 *
 */
public class DoorImpl extends StateBasedComponentImpl implements Door{
	
	public DoorImpl(){}
	public DoorImpl(SensorObject sensor, SensorInfoImpl sensorinfo) {
		super(sensor,sensorinfo);
	}
}
