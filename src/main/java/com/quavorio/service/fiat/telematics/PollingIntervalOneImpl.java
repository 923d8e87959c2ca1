/*
 * Binds the PollingIntervalOne interface to RangeBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.PollingIntervalOne;

public class PollingIntervalOneImpl extends RangeBasedComponentImpl implements
		PollingIntervalOne {
	public PollingIntervalOneImpl() {
	}

	public PollingIntervalOneImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
