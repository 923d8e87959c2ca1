/*
 * Binds the PollingDurationOne interface to RangeBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingDurationOne;

public class PollingDurationOneImpl extends RangeBasedComponentImpl implements
		PollingDurationOne {
	public PollingDurationOneImpl() {
	}

	public PollingDurationOneImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
