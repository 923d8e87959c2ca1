/*
 * Binds PresentGear to RangeBasedComponentImpl; the two-argument constructor passes its sensor
 * object and info straight to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PresentGear;

public class PresentGearImpl extends RangeBasedComponentImpl implements
		PresentGear {
	public PresentGearImpl() {
	}

	public PresentGearImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
