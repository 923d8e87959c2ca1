/*
 * ETCIndLampStatus component with no behaviour beyond StateBasedComponentImpl; its two-argument
 * constructor suits ComponentManagerImpl.open.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.ETCIndLampStatus;

public class ETCIndLampStatusImpl extends StateBasedComponentImpl implements ETCIndLampStatus{
	
	public ETCIndLampStatusImpl(){}
	public ETCIndLampStatusImpl(SensorObject sensor, SensorInfoImpl sensorinfo) {
		super(sensor,sensorinfo);
	}
	
}
