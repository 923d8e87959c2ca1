package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.TirePressure;

/**
 * All behaviour comes from RangeBasedComponentImpl. This class only adds the TirePressure type.
 */
public class TirePressureImpl extends RangeBasedComponentImpl implements TirePressure {

    public TirePressureImpl() {
        super();
    }

 /**
  *    Creates a <code>TirePressureImpl</code> with the given
  *   <code>sensorObject</code>and <code>sensorInfoimpl</code>
  *   @param sensorObject The instance of <code>SensorObject</code>
  *   @param sensorInfoImpl The instance of <code>SensorInfoImpl</code>
  */
    public TirePressureImpl(final SensorObject sensorObject, final SensorInfoImpl sensorInfoImpl)
    {
        super(sensorObject, sensorInfoImpl);
    }
}
