/*
 * Abstract base for sensor components that tracks whether conditions are registered and forwards
 * condition, data-listener and event registration to the shared EventManager instance. Subclasses
 * supply PPS listener start and stop, availability, and the actual condition dispatch.
 * addCondition and removeCondition pair the EventManager update with starting or removing that
 * listener. checkConditionMet tests incoming data against the channel's registered conditions and
 * calls the abstract dispatch hook for each match.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.sensor.BaseSensorManager;
import com.quavorio.sensor.ChannelImpl;
import com.quavorio.sensor.ConditionListenerPairs;
import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;

import java.util.Enumeration;
import java.util.Vector;

import zenlelio.sensors.ChannelInfo;
import zenlelio.sensors.Condition;
import zenlelio.sensors.ConditionListener;
import zenlelio.sensors.Data;
import zenlelio.sensors.SensorInfo;

public abstract class BaseComponentImpl implements BaseSensorManager {
    protected ChannelImpl channel = null;

    protected SensorInfoImpl sensorInfo = null;

    /**
     * True between addCondition and either removeCondition or checkConditionMet clearing the last
     * condition; read through checkCondition.
     */
    private boolean conditionflag = false;

    public BaseComponentImpl() {

    }

    /**
     * sensorObject is not stored, and sensorInfo is left null by both constructors.
     */
    public BaseComponentImpl(SensorObject sensorObject, ChannelImpl channel) {
        this.channel = channel;
    }

    public abstract void removePPSListener();

    public abstract boolean startPPSListener();

    public abstract void dispatchConditionMet(ConditionListener conditionListener, Data data, Condition condition);

    public abstract boolean isAvailable();

    private void removeChannel(String channelName) {
        EventManager.getInstance().removeChannel(channelName);
    }

    private void setCondition(boolean flag) {
        conditionflag = flag;
    }

    public boolean checkCondition() {
        return conditionflag;
    }

    public void addCondition(String channelName) {
        // The flag is set before the listener starts, so the component counts as having conditions
        // even if startPPSListener returns false.
        conditionflag = true;
        EventManager.getInstance().addCondition(channelName);
        startPPSListener();
    }

    public void removeCondition(String channelName) {
        conditionflag = false;
        EventManager.getInstance().removeCondition(channelName);
        removePPSListener();
    }

    public SensorInfo getSensorInfo() {
        return sensorInfo;
    }

    protected void addDataListener(String sensorName) {
        EventManager.getInstance().addDataListener(sensorName);
    }

    protected void removeDataListener(String sensorName) {
        EventManager.getInstance().removeDataListener(sensorName);
    }

    protected void stopEvents() {
        EventManager.getInstance().stopEvents();
    }

    /*
     * Dispatches every condition met by the first value of the data and
     * removes those conditions from the channel.
     */
    protected boolean checkConditionMet(Data data) {
        Vector conditions = channel.getAllConditions();
        Vector removeCondition = new Vector();
        boolean b_conditionMet = false;
        if (conditions == null || conditions.size() == 0) {
            return false;
        }

        Enumeration en = conditions.elements();

        while (en.hasMoreElements()) {

            ConditionListenerPairs conditionListenerPairs = (ConditionListenerPairs) en.nextElement();
            Condition condition = conditionListenerPairs.getCondition();
            // Only the first array element is tested; for data types other than int or double the
            // value stays 0.0.
            double value = 0.0f;

            if (channel.getChannelInfo().getDataType() == ChannelInfo.TYPE_INT) {
                int[] int_values = data.getIntValues();
                value = int_values[0];
            } else if (channel.getChannelInfo().getDataType() == ChannelInfo.TYPE_DOUBLE) {
                double[] double_values = data.getDoubleValues();
                value = double_values[0];
            }

            // Example: with two conditions of which only one is met by the value, one listener is
            // dispatched, one pair remains, conditionflag stays true and the method returns true.
            if (condition.isMet(value)) {
                ConditionListener conditionListener = conditionListenerPairs.getListener();

                dispatchConditionMet(conditionListener, data, condition);
                // Met pairs are collected and removed only after the enumeration ends, so the
                // vector is not changed while it is being walked.
                removeCondition.add(conditionListenerPairs);
                b_conditionMet = true;
                if (conditions.size() == 0) {

                    removeChannel(channel.getChannelInfo().getName());
                }
            }
        }
        if (removeCondition.size() > 0) {
            Enumeration enumerate = removeCondition.elements();
            while (enumerate.hasMoreElements()) {
                ConditionListenerPairs conditionListenerPairs = (ConditionListenerPairs) enumerate.nextElement();
                conditions.remove(conditionListenerPairs);

            }
            // Once every condition has fired, the flag is cleared so checkCondition reports false;
            // the EventManager registration is left as it is.
            if (conditions.size() == 0) {

                setCondition(false);

            }

        }
        return b_conditionMet;
    }

    protected void addEvent(Object event) {
        EventManager.getInstance().addEvent(event);
    }
}
