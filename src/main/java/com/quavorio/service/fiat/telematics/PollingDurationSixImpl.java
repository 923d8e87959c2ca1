/*
 * Binds the PollingDurationSix interface to RangeBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingDurationSix;

public class PollingDurationSixImpl extends RangeBasedComponentImpl implements
		PollingDurationSix {
	public PollingDurationSixImpl() {
	}

	public PollingDurationSixImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
