/*
 * Binds the PollingDurationSeven interface to RangeBasedComponentImpl; the two-argument
 * constructor passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingDurationSeven;

public class PollingDurationSevenImpl extends RangeBasedComponentImpl implements
		PollingDurationSeven {
	public PollingDurationSevenImpl() {
	}

	public PollingDurationSevenImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
