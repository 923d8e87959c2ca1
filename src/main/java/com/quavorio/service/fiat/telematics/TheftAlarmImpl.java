package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.TheftAlarm;

/**
 * All behaviour comes from StateBasedComponentImpl. This class only adds the TheftAlarm type.
 */
public class TheftAlarmImpl extends StateBasedComponentImpl implements TheftAlarm
{
    /**
     * The no-argument form leaves state at 4 with no PPS attribute, so data calls fail.
     */
    public TheftAlarmImpl()
    {
        super();
    }

    /**
    *	Creates a <code>TheftAlarmImpl</code> with the given
    *   <code>sensorObject</code>and <code>sensorInfoimpl</code>
    *   @param sensorObject The instance of <code>SensorObject</code>
    *   @param sensorInfoimpl The instance of <code>SensorInfoImpl</code>
    */
    public TheftAlarmImpl(final SensorObject sensorObject, final SensorInfoImpl sensorInfoimpl) {
        super(sensorObject,sensorInfoimpl);
    }

}
