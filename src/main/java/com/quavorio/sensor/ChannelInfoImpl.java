/*
 * Describes one sensor channel by name, data type and measurement ranges, and compares two such
 * descriptions field by field.
 */
package com.quavorio.sensor;

import zenlelio.sensors.ChannelInfo;
import zenlelio.sensors.MeasurementRange;

public class ChannelInfoImpl implements ChannelInfo {

    public ChannelInfoImpl(String channelname, int type, MeasurementRange[] range) {
        this.channelName = null;
        this.dataType = 0;
        this.measurementRange = null;
        channelName = channelname;
        dataType = type;
        measurementRange = range;
    }

    public int getDataType() {
        return dataType;
    }

    public String getName() {
        return channelName;
    }

    /**
     * Normalizes the stored field itself: a null array or an object-typed channel is replaced by
     * an empty array, so from then on this channel reports no ranges.
     */
    public MeasurementRange[] getMeasurementRanges() {
        if (measurementRange == null || dataType == TYPE_OBJECT) {
            measurementRange = new MeasurementRange[0];
        }
        return measurementRange;
    }

    /**
     * Overloads rather than overrides equals(Object), so code calling equals(Object) still
     * compares by identity. Compares type, then name, then each range's largest value, smallest
     * value and resolution in order; once a mismatch sets the result to false it stays false.
     */
    public boolean equals(ChannelInfo channelInfo) {
        boolean isEqual = true;
        if (dataType != channelInfo.getDataType()) {
            isEqual = false;
        } else if (!channelName.equals(channelInfo.getName())) {
            isEqual = false;
        } else {
            MeasurementRange measuremetRng[] = channelInfo.getMeasurementRanges();
            // The getter also settles this channel's own ranges, as for the other channel.
            if (getMeasurementRanges().length != measuremetRng.length) {
                isEqual = false;
            } else {
                for (int i = 0; i < measuremetRng.length; i++) {
                    if (measuremetRng[i].getLargestValue() != measurementRange[i].getLargestValue()) {
                        isEqual = false;
                    } else if (measuremetRng[i].getSmallestValue() != measurementRange[i].getSmallestValue()) {
                        isEqual = false;
                    } else if (measuremetRng[i].getResolution() != measurementRange[i].getResolution()) {
                        isEqual = false;
                    }
                }
            }
        }
        return isEqual;
    }

    private String channelName;
    private int dataType;
    private MeasurementRange measurementRange[];
}
