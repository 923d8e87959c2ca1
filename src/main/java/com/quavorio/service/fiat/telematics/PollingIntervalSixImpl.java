/*
 * Binds the PollingIntervalSix interface to RangeBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingIntervalSix;

public class PollingIntervalSixImpl extends RangeBasedComponentImpl implements
		PollingIntervalSix {
	public PollingIntervalSixImpl() {
	}

	public PollingIntervalSixImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
