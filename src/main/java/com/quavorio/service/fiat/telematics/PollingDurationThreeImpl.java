/*
 * Binds the PollingDurationThree interface to RangeBasedComponentImpl; the two-argument
 * constructor passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingDurationThree;

public class PollingDurationThreeImpl extends RangeBasedComponentImpl implements
		PollingDurationThree {
	public PollingDurationThreeImpl() {
	}

	public PollingDurationThreeImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
