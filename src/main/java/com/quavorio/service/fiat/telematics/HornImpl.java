/*
 * Binds Horn to StateBasedComponentImpl; the two-argument constructor passes its sensor object and
 * info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.Horn;

public class HornImpl extends StateBasedComponentImpl implements Horn 
{
	public HornImpl()
	{
	}
	
	public  HornImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl)
	{
		super(sensorObject,sensorInfoimpl);
	}
}
