package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.TransOverTemp;

/**
 * All behaviour comes from StateBasedComponentImpl. This class only adds the TransOverTemp type.
 */
public class TransOverTempImpl extends StateBasedComponentImpl implements TransOverTemp
{
    /**
     * The no-argument form leaves state at 4 with no PPS attribute, so data calls fail.
     */
    public TransOverTempImpl()
    {
        super();
    }
    /**
    *   Creates a <code>TransOverTempImpl</code> with the given
    *   <code>sensorObject</code>and <code>sensorInfoimpl</code>
    *   @param sensorObject The instance of <code>SensorObject</code>
    *   @param sensorInfoimpl The instance of <code>SensorInfoImpl</code>
    */
    public TransOverTempImpl(final SensorObject sensorObject, final SensorInfoImpl sensorInfoimpl) {
        super(sensorObject,sensorInfoimpl);
    }
}
