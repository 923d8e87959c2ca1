package com.quavorio.sensor;

import com.quavorio.service.fiat.telematics.EventManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import zenlelio.sensors.Channel;
import zenlelio.sensors.ChannelInfo;
import zenlelio.sensors.Condition;
import zenlelio.sensors.ConditionListener;
import zenlelio.sensors.Data;
import zenlelio.sensors.DataListener;
import zenlelio.sensors.SensorConnection;
import zenlelio.sensors.SensorInfo;

/**
 * This is the abstract class for general Sensor class which has the implementation for 
 * the functionality available for Service and PPS.
 */
public abstract class SensorDataManager implements BaseSensorManager {

    /**
     * Returns the sensor data for the given buffer size.
     */
    public abstract Data[] getData(int bufferSize) throws IOException;
    
    /**
     * Starts listening for sensor data in the PPS or Service implementation.
     */
    public abstract boolean startListener();
    
    /**
     * Registers a data listener with the given buffer size.
     */
    public abstract void setDataListener(DataListener dataListener, int bufferSize);
    
    /**
     * This function is called by Application when DataListener is removed.
     * correspondingly remove the listener for PPS or the Service.
     */
    public abstract void removeDataListener();
    
    /**
     * Removes the channel from the event manager.
     */
    private void removeChannel(String chName)
    {
        // Called only from checkConditionMet.
        EventManager.getInstance().removeChannel(chName);
    }

    protected abstract void removeListener();

    /**
     * This function will dispatch the Condition Met event to Application Layer.
     */
    public void dispatchConditionMet(ConditionListener conditionlistner, Data data, Condition cond, Channel ch) {
        // The four-argument pair carries the connection and the channel, so the queued event holds
        // everything the dispatch needs.
        ConditionListenerPairs conditionListenerPaires = new ConditionListenerPairs(conditionlistner, cond, sensorConnection, ch);
        conditionListenerPaires.setData(data);
        
        addEvent(conditionListenerPaires);
    }

    private void setCondition(boolean condition) {
        conditionflag = condition;
    }

    /**
     * This function checks the Sensor has Condition set or not.
     */
    public boolean checkCondition() {
        return conditionflag;
    }

    /**
     * This function returns the available channel in open sensor.
     */
    public Channel getChannel(ChannelInfo channelinfo) throws IllegalArgumentException, NullPointerException {
        if (channelinfo == null) {
            throw new NullPointerException();
        }
        // Matches by identity against this sensor's own ChannelInfo objects, so an equal but
        // distinct ChannelInfo raises IllegalArgumentException. channelInfo and channel must be
        // parallel arrays.
        for (int i = 0; i < channelInfo.length; i++) {
            if (channelInfo[i] == channelinfo) {
                return channel[i];
            }
        }

        throw new IllegalArgumentException();
    }

    /**
     * This function is called when a condition is set on a channel.
     * The channel is registered with the event manager and the listener is started.
     */
    public void addCondition(String channelName) {
        // The flag is set before the listener starts.
        conditionflag = true;
        EventManager.getInstance().addCondition(channelName);
        startListener();
    }

    /**
     * This function will get the state of the sensor whether it is OPEN or CLOSED.
     */
    public int getState() {
        return state;
    }

    /**
     * This function is called when a condition is removed from a channel.
     * The condition flag is updated, the channel is unregistered from the
     * event manager and removeListener is called.
     */
    public void removeCondition(String channelName) {
        // The flag is recomputed over all channels and stays true while any channel still holds
        // conditions.
        conditionflag = false;
        for (int i = 0; i < channel.length; i++) {
            if (channel[i].getAllConditions().size() != 0) {
                conditionflag = true;
            }
        }
        EventManager.getInstance().removeCondition(channelName);
        removeListener();
    }

    /**
     * This function is called by Application when Sensor connection has to be close.
     * @see removeAllConditions will be called.
     * @see removeDataListener will be called.
     */
    public void close() {
        // In state 2 the data listener is removed before the closed check.
        if (state == SensorConnection.STATE_LISTENING) {
            removeDataListener();
        }
        // Once closed (state 4, which is also the initial state), further close calls do nothing.
        if (state == SensorConnection.STATE_CLOSED) {
            return;
        } else {
            // Conditions are cleared before state becomes 4, because
            // ChannelImpl.removeAllConditions throws IllegalStateException once the state is 4.
            removeAllConditions();
            state = SensorConnection.STATE_CLOSED;
            return;
        }
    }

    /**
     * This function will return the sensor info.
     */
    public SensorInfo getSensorInfo() {
        return sensorInfo;
    }

    /**
     * Registers a data listener for the given sensor with the event manager.
     */
    protected void addDataListener(String sensorName) {
        EventManager.getInstance().addDataListener(sensorName);
    }

    /**
     * Removes the data listener for the given sensor from the event manager.
     */
    protected void removeEventDataListener(String sensorName) {
        EventManager.getInstance().removeDataListener(sensorName);
    }

    protected void stopEvents() {
        EventManager.getInstance().stopEvents();
    }

    /**
     * This function will remove the All the conditions set by Application and
     * correspondingly the Channel is removed for the Sensor.
     */
    protected void removeAllConditions() {
        if (channel != null) {
            for (int i = 0; i < channel.length; i++) {
                channel[i].removeAllConditions();
            }
        }
    }

    /**
     * This function will check all the conditions, which are set by the application
     * by the ChannelImpl.addCondition()
     * If any conditions met. We will call the eventmanager with the all the data pair
     * which is needed for raising the CondtionMet to APP.
     */
    protected boolean checkConditionMet(Data[] data) {
        boolean isconditionMet = false;
        // data[i] must belong to channel[i].
        for (int i = 0; i < channel.length; i++) {
            Vector conditions = channel[i].getAllConditions();
            Vector removeCondition = new Vector();
            if (conditions == null || conditions.size() == 0) {
                continue;
            }
            Enumeration en = conditions.elements();
            while (en.hasMoreElements()) {
                ConditionListenerPairs conditionListenerPairs = (ConditionListenerPairs) en.nextElement();
                Condition condition = conditionListenerPairs.getCondition();
                // Only the first value of each channel's data is tested. Channels of other types
                // test 0.0.
                double value = 0.0D;
                if (channel[i].getChannelInfo().getDataType() == ChannelInfo.TYPE_INT) {
                    int intValues[] = data[i].getIntValues();
                    value = intValues[0];
                } else if (channel[i].getChannelInfo().getDataType() == ChannelInfo.TYPE_DOUBLE) {
                    double doubleValues[] = data[i].getDoubleValues();
                    value = doubleValues[0];
                }
                if (channel[i].getChannelInfo().getDataType() == ChannelInfo.TYPE_OBJECT ? condition.isMet(data[i].getObjectValues()[0]) : condition.isMet(value)) {
                    dispatchConditionMet(conditionListenerPairs.getListener(), data[i], condition, channel[i]);
                    // Met pairs are collected and removed after the walk, so the vector is not
                    // changed while it is being enumerated. Each condition fires once and is then
                    // dropped.
                    removeCondition.add(conditionListenerPairs);
                    isconditionMet = true;
                    if (conditions.size() == 0) {
                        removeChannel(channel[i].getChannelInfo().getName());
                    }
                }
            }
            if (removeCondition.size() > 0) {
                Enumeration enumerate = removeCondition.elements();
                while (enumerate.hasMoreElements()) {
                    ConditionListenerPairs conditionListenerPairs = (ConditionListenerPairs) enumerate.nextElement();
                    conditions.remove(conditionListenerPairs);
                }

                if (conditions.size() == 0) {
                    // Clears the sensor-wide flag only once no channel holds conditions.
                    boolean remaining = false;
                    for (int k = 0; k < channel.length; k++) {
                        remaining = remaining || channel[k].getAllConditions().size() != 0;
                    }
                    setCondition(remaining);
                }
            }
        }

        return isconditionMet;
    }

    private void addEvent(Object obj) {
        EventManager.getInstance().addEvent(obj);
    }

    protected ChannelInfo channelInfo[] = null;
    protected ChannelImpl channel[] = null;
    /**
     * State 4 is closed, so a new manager starts closed.
     */
    protected int state = SensorConnection.STATE_CLOSED;
    private boolean conditionflag = false;
    protected SensorInfoImpl sensorInfo = null;
    protected int dataType[];
    protected DataImpl data[] = null;
    protected Vector dataqueue = null;
    protected DataListener dataListener = null;
    protected SensorConnectionImpl sensorConnection = null;
    public static String PPS_OBJECT_PATH = "can/xlet";
    
    /**
     * Takes the oldest data set from the queue and dispatches it to the data listener.
     */
    protected final void updateListener() {
        // Takes the oldest entry at index 0, so the queue must not be empty. Each entry is a
        // DataImpl array with one element per channel.
        DataImpl queuedData[] = (DataImpl[]) dataqueue.remove(0);
        // isLost is always false for data delivered here.
        DataListenerPair dataListenerPair = new DataListenerPair(dataListener, sensorConnection, queuedData, false);
        addEvent(dataListenerPair);
    }

}
