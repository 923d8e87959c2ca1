/*
 * Binds the PollingIntervalFour interface to RangeBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingIntervalFour;

public class PollingIntervalFourImpl extends RangeBasedComponentImpl implements
		PollingIntervalFour {
	public PollingIntervalFourImpl() {
	}

	public PollingIntervalFourImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
