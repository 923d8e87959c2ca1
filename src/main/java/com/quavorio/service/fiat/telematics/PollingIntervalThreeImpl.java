/*
 * Binds the PollingIntervalThree interface to RangeBasedComponentImpl; the two-argument
 * constructor passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingIntervalThree;

public class PollingIntervalThreeImpl extends RangeBasedComponentImpl implements
		PollingIntervalThree {
	public PollingIntervalThreeImpl() {
	}

	public PollingIntervalThreeImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
