/*
 * Binds the OilPressureInd interface to RangeBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.OilPressureInd;

public class OilPressureIndImpl extends RangeBasedComponentImpl implements
		OilPressureInd {
	public OilPressureIndImpl() {
	}

	public OilPressureIndImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}
}
