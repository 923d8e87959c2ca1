package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.TPMServiceWarningStatus;

/**
 * All behaviour comes from StateBasedComponentImpl. This class only adds the
 * TPMServiceWarningStatus type.
 */
public class TPMServiceWarningStatusImpl extends StateBasedComponentImpl implements TPMServiceWarningStatus
{
    /**
     * The no-argument form leaves state at 4 with no PPS attribute, so data calls fail.
     */
    public TPMServiceWarningStatusImpl()
    {
        super();
    }

    /**
    *	Creates a <code>TPMServiceWarningStatusImpl</code> with the given
    *   <code>sensorObject</code>and <code>sensorInfoimpl</code>
    *   @param sensorObject The instance of <code>SensorObject</code>
    *   @param sensorInfoimpl The instance of <code>SensorInfoImpl</code>
    */
    public TPMServiceWarningStatusImpl(final SensorObject sensorObject, final SensorInfoImpl sensorInfoimpl) {
       super(sensorObject,sensorInfoimpl);
    }
}
