/*
 * Binds PowerMode to StateBasedComponentImpl; the two-argument constructor passes its sensor
 * object and info straight to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PowerMode;

public class PowerModeImpl extends StateBasedComponentImpl implements PowerMode 
{
	public PowerModeImpl()
	{
	}

	public  PowerModeImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl)
	{
		super(sensorObject,sensorInfoimpl);
	}
}
