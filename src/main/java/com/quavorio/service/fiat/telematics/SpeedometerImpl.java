package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import zenlelio.automotive.Speedometer;

/**
 * This class extends the RangeBasedComponentImpl and
 * specifically implements the Speedometer component interface.
 *
 */
public class SpeedometerImpl extends RangeBasedComponentImpl implements Speedometer {
    
    /**
     * Empty constructor
     */
    public SpeedometerImpl() {}

    /** 
     * Constructor
     * @param sensorObject 		information of component from xml
     * @param sensorInfoimpl 	appropriate object extracted from the HashMap that stores the component objects
     */
    public SpeedometerImpl(final SensorObject sensorObject, final SensorInfoImpl sensorInfoimpl) {
        // All reading, listening and writing behaviour comes from RangeBasedComponentImpl. This
        // class only adds the Speedometer type.
        super(sensorObject, sensorInfoimpl);
    }
}
