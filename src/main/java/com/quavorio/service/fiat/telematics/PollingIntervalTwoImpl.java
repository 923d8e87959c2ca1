/*
 * Binds the PollingIntervalTwo interface to RangeBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingIntervalTwo;

public class PollingIntervalTwoImpl extends RangeBasedComponentImpl implements
		PollingIntervalTwo {
	public PollingIntervalTwoImpl() {
	}

	public PollingIntervalTwoImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
