/*
 * DpfDefWarningStatus component with no logic beyond StateBasedComponentImpl; the (SensorObject,
 * SensorInfoImpl) constructor serves ComponentManagerImpl's reflective instantiation.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.DpfDefWarningStatus;

public class DpfDefWarningStatusImpl extends StateBasedComponentImpl implements DpfDefWarningStatus{
	
	public DpfDefWarningStatusImpl(){}
	public DpfDefWarningStatusImpl(SensorObject sensor, SensorInfoImpl sensorinfo) {
		super(sensor,sensorinfo);
	}
	
}
