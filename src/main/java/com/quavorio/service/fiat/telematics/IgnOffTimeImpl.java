/*
 * Binds IgnOffTime to RangeBasedComponentImpl; the two-argument constructor passes its sensor
 * object and info straight to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.IgnOffTime;

public class IgnOffTimeImpl extends RangeBasedComponentImpl implements
		IgnOffTime {
	public IgnOffTimeImpl() {
	}

	public IgnOffTimeImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
