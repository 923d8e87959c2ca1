/*
 * Binds the PollingDurationFive interface to RangeBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingDurationFive;

public class PollingDurationFiveImpl extends RangeBasedComponentImpl implements
		PollingDurationFive {
	public PollingDurationFiveImpl() {
	}

	public PollingDurationFiveImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
