/*
 * Binds the PollingDurationTwo interface to RangeBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingDurationTwo;

public class PollingDurationTwoImpl extends RangeBasedComponentImpl implements
		PollingDurationTwo {
	public PollingDurationTwoImpl() {
	}

	public PollingDurationTwoImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
