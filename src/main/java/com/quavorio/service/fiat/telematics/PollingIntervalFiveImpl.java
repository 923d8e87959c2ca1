/*
 * Binds the PollingIntervalFive interface to RangeBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingIntervalFive;

public class PollingIntervalFiveImpl extends RangeBasedComponentImpl implements
		PollingIntervalFive {
	public PollingIntervalFiveImpl() {
	}

	public PollingIntervalFiveImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
