/*
 * Bundles a condition with its listener. ChannelImpl stores the two-argument form as a
 * registration, while SensorDataManager.dispatchConditionMet builds the four-argument form with
 * the connection and channel, attaches the triggering Data through setData, and queues it on the
 * EventManager.
 */
package com.quavorio.sensor;

import zenlelio.sensors.Channel;
import zenlelio.sensors.Condition;
import zenlelio.sensors.ConditionListener;
import zenlelio.sensors.Data;
import zenlelio.sensors.SensorConnection;

public class ConditionListenerPairs {

    private Condition condition;
    private ConditionListener listener;
    private Data data;
    private SensorConnection sensorConnection;
    private Channel channel;

    public ConditionListenerPairs(ConditionListener listener, Condition condition) {
        this.condition = null;
        this.listener = null;
        this.data = null;
        this.sensorConnection = null;
        this.channel = null;
        this.listener = listener;
        this.condition = condition;
    }

    public ConditionListenerPairs(ConditionListener listener, Condition condition, SensorConnection sensorConnection, Channel channel) {
        this.condition = null;
        this.listener = null;
        this.data = null;
        this.sensorConnection = null;
        this.channel = null;
        this.listener = listener;
        this.condition = condition;
        this.sensorConnection = sensorConnection;
        this.channel = channel;
    }

    public Condition getCondition() {
        return condition;
    }

    public ConditionListener getListener() {
        return listener;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public SensorConnection getSensorConnection() {
        return sensorConnection;
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Overload of equals that compares both listener and condition by reference, so two separately
     * created but equivalent conditions count as different registrations.
     */
    public boolean equals(ConditionListenerPairs pair) {
        return listener == pair.listener && condition == pair.condition;
    }

    /**
     * Reference comparison of the listener alone, used to find every pair that belongs to one
     * listener.
     */
    public boolean matches(ConditionListener listener) {
        return this.listener == listener;
    }

    public boolean matches(ConditionListener listener, Condition condition) {
        return this.listener == listener && this.condition == condition;
    }

}
