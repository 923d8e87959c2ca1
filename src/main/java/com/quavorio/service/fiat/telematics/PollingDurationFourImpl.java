/*
 * Binds the PollingDurationFour interface to RangeBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingDurationFour;

public class PollingDurationFourImpl extends RangeBasedComponentImpl implements
		PollingDurationFour {
	public PollingDurationFourImpl() {
	}

	public PollingDurationFourImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
