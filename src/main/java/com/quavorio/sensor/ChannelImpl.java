/*
 * Holds one sensor channel's registered condition and listener pairs and keeps the owning
 * BaseSensorManager informed: each new registration reports the channel name through addCondition,
 * and removals report removeCondition when the list empties or is cleared. Mutating calls refuse
 * to run once the manager's state is closed. The live pair Vector is exposed through
 * getAllConditions so the data manager can test and drop pairs as data arrives.
 */
package com.quavorio.sensor;

import java.util.Enumeration;
import java.util.Vector;

import zenlelio.sensors.Channel;
import zenlelio.sensors.ChannelInfo;
import zenlelio.sensors.Condition;
import zenlelio.sensors.ConditionListener;
import zenlelio.sensors.ObjectCondition;
import zenlelio.sensors.SensorConnection;

public class ChannelImpl implements Channel {

    /**
     * Checks the closed state before nulls, so on a closed channel even null arguments raise
     * IllegalStateException.
     */
    public void addCondition(ConditionListener listener, Condition condition) {
        
        if (baseComponent.getState() == SensorConnection.STATE_CLOSED) {
            throw new IllegalStateException("State is closed.");
        }
        if (listener == null || condition == null) {
            throw new NullPointerException();
        }
        // Object conditions are only allowed on object channels and vice versa
        boolean isObjCond = condition instanceof ObjectCondition;
        if ((isObjCond && channelInfo.getDataType() != ChannelInfo.TYPE_OBJECT)
                || (!isObjCond && channelInfo.getDataType() == ChannelInfo.TYPE_OBJECT)) {
            throw new IllegalArgumentException();
        }
       
        // Duplicates are matched by instance identity of both listener and condition; a repeated
        // registration returns without adding a pair or notifying the manager, which is otherwise
        // told about every new pair.
        int count = conditions.size();
        ConditionListenerPairs pair = new ConditionListenerPairs(listener, condition);
        for (int i = 0; i < count; i++) {
            if (((ConditionListenerPairs) conditions.elementAt(i)).equals(pair)) {
                return;
            }
        }
        conditions.addElement(pair);
        baseComponent.addCondition(channelInfo.getName());
        return;
    }

    public ChannelImpl(BaseSensorManager baseComponent, ChannelInfo channelInfo) {
        this.channelInfo = null;
        this.baseComponent = null;
        this.channelInfo = channelInfo;
        this.baseComponent = baseComponent;
    }

    /**
     * Collects this listener's conditions in registration order, returns an empty array if it has
     * none, and does not check the closed state.
     */
    public Condition[] getConditions(ConditionListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }

        Vector mv = new Vector();
        Enumeration en = conditions.elements();
        while (en.hasMoreElements()) {
            ConditionListenerPairs currPair = (ConditionListenerPairs) en.nextElement();
            if (currPair.matches(listener)) {
                mv.addElement(currPair.getCondition());
            }
        }
        Condition conds[] = new Condition[mv.size()];
        for (int i = 0; i < conds.length; i++) {
            conds[i] = (Condition) mv.elementAt(i);
        }

        return conds;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void removeAllConditions() {
        if (baseComponent.getState() == SensorConnection.STATE_CLOSED) {
            throw new IllegalStateException();
        }
        // The manager is notified even when the list was already empty.
        conditions.removeAllElements();
        baseComponent.removeCondition(channelInfo.getName());
    }

    /**
     * Unlike addCondition, nulls are rejected before the closed-state check.
     */
    public void removeCondition(ConditionListener listener, Condition condition) {
        if (listener == null || condition == null) {
            throw new NullPointerException();
        }
        if (baseComponent.getState() == SensorConnection.STATE_CLOSED) {
            throw new IllegalStateException();
        }
        Enumeration en = conditions.elements();
        while (en.hasMoreElements()) {
            ConditionListenerPairs currPair = (ConditionListenerPairs) en.nextElement();
            // Only the first matching pair is removed; breaking right after the removal also stops
            // the enumeration from continuing over the changed Vector.
            if (currPair.matches(listener, condition)) {
                conditions.removeElement(currPair);
                break;
            }
        }
        // Also reached when nothing matched, so an already empty list still reports removal to the
        // manager.
        if (conditions.size() == 0) {
            baseComponent.removeCondition(channelInfo.getName());
        }
    }

    public void removeConditionListener(ConditionListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        if (baseComponent.getState() == SensorConnection.STATE_CLOSED) {
            throw new IllegalStateException();
        } else {
            for (int i = 0; i < conditions.size(); i++) {
                if (((ConditionListenerPairs) conditions.elementAt(i)).matches(listener)) {
                    conditions.removeElementAt(i);
                    // Steps back because removeElementAt shifts later pairs down; for [A, B, A]
                    // and listener A the loop removes index 0, rechecks index 0 (B), then removes
                    // the A now at index 1, leaving [B].
                    i--;
                }
            }
            if (conditions.size() == 0) {
                baseComponent.removeCondition(channelInfo.getName());
            }

            return;
        }

    }

    /**
     * Returns the internal Vector itself, so changes made by callers affect this channel's
     * registrations.
     */
    public Vector getAllConditions() {
        return conditions;
    }

    private ChannelInfo channelInfo = null;
    private Vector conditions = new Vector();
    private BaseSensorManager baseComponent = null;

}
