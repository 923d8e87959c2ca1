/*
 * Binds MilLampStat to StateBasedComponentImpl; the two-argument constructor passes its sensor
 * object and info straight to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.MilLampStat;

public class MilLampStatImpl extends StateBasedComponentImpl implements
		MilLampStat 
{
	public MilLampStatImpl()
	{
	}

	public  MilLampStatImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl)
	{
		super(sensorObject,sensorInfoimpl);
	}

}
