/*
 * Binds the GlowPlugLampStatus interface to StateBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.GlowPlugLampStatus;

public class GlowPlugLampStatusImpl extends StateBasedComponentImpl implements
		GlowPlugLampStatus 
{
		public GlowPlugLampStatusImpl()
		{
		}

		public  GlowPlugLampStatusImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl)
		{
			super(sensorObject,sensorInfoimpl);
		}
}
