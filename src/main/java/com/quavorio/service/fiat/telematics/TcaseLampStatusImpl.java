package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.TcaseLampStatus;

/**
 * All behaviour comes from StateBasedComponentImpl. This class only adds the TcaseLampStatus type.
 */
public class TcaseLampStatusImpl extends StateBasedComponentImpl implements TcaseLampStatus
{
    /**
     * The no-argument form leaves state at 4 with no PPS attribute, so data calls fail.
     */
    public TcaseLampStatusImpl()
    {
        super();
    }



    /**
    *	Creates a <code>TcaseLampStatusImpl</code> with the given
    *   <code>sensorObject</code>and <code>sensorInfoimpl</code>
    *   @param sensorObject The instance of <code>SensorObject</code>
    *   @param sensorInfoimpl The instance of <code>SensorInfoImpl</code>
    */
    public TcaseLampStatusImpl(final SensorObject sensorObject, final SensorInfoImpl sensorInfoimpl) {
        super(sensorObject,sensorInfoimpl);
    }
}
