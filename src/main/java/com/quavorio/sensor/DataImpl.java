/*
 * Holds one channel's batch of readings in an array matching the channel's data type; producers
 * fill slots with the initialize methods and consumers read the whole array through the getter for
 * that type.
 */
package com.quavorio.sensor;

import zenlelio.sensors.ChannelInfo;
import zenlelio.sensors.Data;

public class DataImpl implements Data {

    public DataImpl(ChannelInfo channelInfo, int size) {
        this.channelInfo = null;
        this.dataType = 0;
        this.intData = null;
        this.doubledata = null;
        this.objData = null;
        this.channelInfo = channelInfo;
        dataType = channelInfo.getDataType();
        // Only the array for the channel's type is allocated and the others stay null; TYPE_INT
        // with size 3 gives a three-slot int array, and a type outside the three constants
        // allocates none.
        if (channelInfo.getDataType() == ChannelInfo.TYPE_DOUBLE) {
            doubledata = new double[size];
        } else if (channelInfo.getDataType() == ChannelInfo.TYPE_INT) {
            intData = new int[size];
        } else if (channelInfo.getDataType() == ChannelInfo.TYPE_OBJECT) {
            objData = new Object[size];
        }
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    /**
     * A getter for the wrong type throws IllegalArgumentException; the matching one returns the
     * internal array, not a copy.
     */
    public double[] getDoubleValues() throws IllegalStateException {
        if (dataType != ChannelInfo.TYPE_DOUBLE) {
            throw new IllegalArgumentException();
        } else {
            return doubledata;
        }
    }

    public int[] getIntValues() throws IllegalStateException {
        if (dataType != ChannelInfo.TYPE_INT) {
            throw new IllegalArgumentException();
        } else {
            return intData;
        }
    }

    public Object[] getObjectValues() throws IllegalStateException {
        if (dataType != ChannelInfo.TYPE_OBJECT) {
            throw new IllegalArgumentException();
        } else {
            return objData;
        }
    }

    /**
     * Writes one slot; the index must be below the constructor's size and the channel must be
     * int-typed, or the array access throws.
     */
    public void initializeIntdata(int data, int index) {
        intData[index] = data;
    }

    public void initializeDoubleData(double data, int index) {
        doubledata[index] = data;
    }

    public void initializeObjectData(Object data, int index) {
        objData[index] = data;
    }

    private ChannelInfo channelInfo;
    private int dataType;
    private int intData[];
    private double doubledata[];
    private Object objData[];

}
