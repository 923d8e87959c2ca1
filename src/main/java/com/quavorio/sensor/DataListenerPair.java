/*
 * Carries one data delivery (listener, source connection, the Data batch and whether data was
 * lost) as a single event object; SensorDataManager.updateListener builds one with the lost flag
 * false and passes it to the EventManager.
 */
package com.quavorio.sensor;

import zenlelio.sensors.Data;
import zenlelio.sensors.DataListener;
import zenlelio.sensors.SensorConnection;

public class DataListenerPair {

    public DataListenerPair(DataListener dataListener, SensorConnection sensorConnection, Data[] data, boolean isLost) {
        this.dataListener = null;
        this.sensorConnection = null;
        this.data = null;
        isDataLost = false;
        this.dataListener = dataListener;
        this.sensorConnection = sensorConnection;
        this.data = data;
        isDataLost = isLost;
    }

    public DataListener getDataListener() {
        return dataListener;
    }

    public Data[] getData() {
        return data;
    }

    public SensorConnection getSensorConnection() {
        return sensorConnection;
    }

    public boolean getDataLost() {
        return isDataLost;
    }

    private DataListener dataListener;
    private SensorConnection sensorConnection;
    private Data data[];
    /**
     * Package-visible, so classes in this package can read or change it directly without the
     * getter.
     */
    boolean isDataLost;
}
