/*
 * Binds the PollingIntervalSeven interface to RangeBasedComponentImpl; the two-argument
 * constructor passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingIntervalSeven;

public class PollingIntervalSevenImpl extends RangeBasedComponentImpl implements
		PollingIntervalSeven {
	public PollingIntervalSevenImpl() {
	}

	public PollingIntervalSevenImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
