/*
 * EngineRPM component with no logic beyond RangeBasedComponentImpl; its two-argument constructor
 * matches the reflective lookup in ComponentManagerImpl.open.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.EngineRPM;

/**
 * This class implements the component EngineRPM
 *
 */
public class EngineRPMImpl extends RangeBasedComponentImpl implements EngineRPM{
	
	public EngineRPMImpl(){}
	public EngineRPMImpl(SensorObject sensor, SensorInfoImpl sensorinfo) {
		super(sensor,sensorinfo);
	}

	
}
