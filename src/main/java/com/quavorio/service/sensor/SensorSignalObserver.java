/*
 * Passes each bus signal it is notified of to the given SensorServiceManager. The payload is cast
 * to HashMap, so any other type throws ClassCastException.
 */
package com.quavorio.service.sensor;

import com.quavorio.sensor.SensorServiceManager;
import com.quavorio.svcipc.SignalObserver;

import java.util.HashMap;

public class SensorSignalObserver extends SignalObserver {
	
	private SensorServiceManager sensorManager = null;

	public SensorSignalObserver(String observername,
			SensorServiceManager sensormanager) {
		super(observername, true);
		sensorManager = sensormanager;
	}

	public void notify(Object result) {
		sensorManager.notifyObserver((HashMap) result);
	}

}
