/*
 * Binds Odometer to RangeBasedComponentImpl; the two-argument constructor passes its sensor object
 * and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.Odometer;

public class OdometerImpl extends RangeBasedComponentImpl implements Odometer {
	public OdometerImpl() {
	}

	public OdometerImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}
}
