/*
 * Application-facing sensor connection that forwards every operation except getSensorInfo to a
 * SensorDataManager chosen when it is built. The manager handles state, data, channels, listeners
 * and conditions; this class only keeps the sensor description and the manager reference.
 */
package com.quavorio.sensor;

import com.quavorio.sensor.pps.SensorPPSHandler;

import java.io.IOException;

import zenlelio.sensors.Channel;
import zenlelio.sensors.ChannelInfo;
import zenlelio.sensors.Data;
import zenlelio.sensors.DataListener;
import zenlelio.sensors.SensorConnection;
import zenlelio.sensors.SensorInfo;

public class SensorConnectionImpl implements SensorConnection {

    /**
     * Leaves no manager, so only getSensorInfo can be called on an instance built this way; the
     * delegating methods would throw NullPointerException.
     */
    SensorConnectionImpl() {
        this.sensorInfo = null;
        this.sensormanager = null;
    }

    SensorConnectionImpl(SensorObject sensorObject, SensorInfoImpl sensorInfoimpl) {
        this.sensorInfo = null;
        this.sensormanager = null;

        // DBUS sensors are served by the service manager, all others via PPS
        if (sensorObject.servicetype.equals("DBUS")) {
            // The match is exact and case-sensitive, so any other value such as "dbus" takes the
            // PPS branch; both managers receive this connection.
            this.sensormanager = new SensorServiceManager(sensorObject, sensorInfoimpl, this);
        } else {
            this.sensormanager = new SensorPPSHandler(sensorObject, sensorInfoimpl, this);
        }
        sensorInfo = sensorInfoimpl;
    }

    public void close() throws IOException {
        sensormanager.close();
    }

    public Data[] getData(int bufferSize) throws IOException {
        return sensormanager.getData(bufferSize);

    }

    public int getState() {
        return sensormanager.getState();
    }

    public Channel getChannel(ChannelInfo channelInfo) throws IllegalArgumentException, NullPointerException {
        return sensormanager.getChannel(channelInfo);
    }

    public SensorInfo getSensorInfo() {
        return sensorInfo;
    }

    public void removeDataListener() {
        sensormanager.removeDataListener();
    }

    public void setDataListener(DataListener listener, int bufferSize) {
        sensormanager.setDataListener(listener, bufferSize);
    }

    public void addCondition(String channelName) {
        sensormanager.addCondition(channelName);
    }

    public void removeCondition(String channelName) {
        sensormanager.removeCondition(channelName);
    }

    private SensorInfoImpl sensorInfo;
    private SensorDataManager sensormanager;

}
