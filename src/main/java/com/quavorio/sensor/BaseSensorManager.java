/*
 * Callback contract ChannelImpl uses to read connection state and report channel condition changes
 * by name.
 */
package com.quavorio.sensor;

public interface BaseSensorManager {

    public abstract int getState();

    public abstract void addCondition(String channelName);

    public abstract void removeCondition(String channelName);
}
