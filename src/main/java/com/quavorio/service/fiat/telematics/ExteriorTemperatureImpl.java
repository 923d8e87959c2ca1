/*
 * Binds the ExteriorTemperature interface to RangeBasedComponentImpl; the two-argument constructor
 * passes its sensor object and info to that base unchanged.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.ExteriorTemperature;

public class ExteriorTemperatureImpl extends RangeBasedComponentImpl implements
		ExteriorTemperature {
	public ExteriorTemperatureImpl() {
	}

	public ExteriorTemperatureImpl(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl) {
		super(sensorObject, sensorInfoimpl);
	}

}
