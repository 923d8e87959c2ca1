/*
 * Builds a sensor's description from a parsed SensorObject and the sensor's ChannelInfo array,
 * then serves it through the SensorInfo getters. The constructor converts the object's string
 * fields into typed values and pulls vendor and version out of its property list; getProperty
 * accepts only the names in the properties array, and getUrl assembles a sensor URL from the
 * quantity and context type.
 */
package com.quavorio.sensor;

import java.util.Enumeration;

import zenlelio.sensors.ChannelInfo;
import zenlelio.sensors.SensorInfo;

public class SensorInfoImpl implements SensorInfo {

    public SensorInfoImpl(SensorObject sensorObject, ChannelInfo channelInfo[]) {
        this.channelInfo = null;
        this.quantity = null;
        this.maxbuffersize = 256;

        this.conditionPushSupport = false;
        this.description = null;

        this.vendor = null;
        this.version = null;
        this.contextType = null;
        this.isAvailable = false;
        
        this.channelInfo = channelInfo;
        
        quantity = sensorObject.componentName;
        
        // Replaces the 256 default; a maxbuffer that is not a decimal integer makes parseInt throw
        // NumberFormatException, and construction fails.
        maxbuffersize = Integer.parseInt(sensorObject.maxbuffer);
        
        // Only the exact lowercase string "true" enables condition push, so "TRUE" leaves it
        // false; isAvailable below follows the same rule.
        if(sensorObject.conditionpush.equals("true")) {
            conditionPushSupport = true;
        }
        else {
            conditionPushSupport = false;
        }
        
        description = sensorObject.description;
        
        contextType = sensorObject.contextType;
        
        if(sensorObject.isAvailable.equals("true")) {
            isAvailable = true;
        }
        else {
            isAvailable = false;
        }
        
        // Properties are given as "key:value" entries
        if(sensorObject.properties.size() > 0)
        {
            Enumeration en = sensorObject.properties.elements();
            while (en.hasMoreElements()) 
            {
                int index;
                String propKey = (String)en.nextElement();
                // Matched by prefix, so any entry starting with vendor counts. The value is the
                // text after the first colon, so "version:2" gives "2"; without a colon indexOf
                // returns -1 and the whole entry is kept. A later entry for the same key
                // overwrites an earlier one.
                if(propKey.startsWith("vendor"))
                {
                    index = propKey.indexOf(':');
                    vendor = propKey.substring(index+1);
                }
                else if(propKey.startsWith("version"))
                {
                    index = propKey.indexOf(':');
                    version = propKey.substring(index+1);
                }
            }
        }

    }

    public ChannelInfo[] getChannelInfos() {
        return channelInfo;
    }

    public String getDescription() {
        return description;
    }

    public int getMaxBufferSize() {
        return maxbuffersize;
    }

    /**
     * Null throws NullPointerException and names outside properties throw
     * IllegalArgumentException; a valid name returns the parsed value, which is null when the
     * sensor object listed no such entry.
     */
    public Object getProperty(String s) throws NullPointerException, IllegalArgumentException {
        if (null == s)
        {
            throw new NullPointerException();
        }
        if (!isPropValid(s))
        {
            throw new IllegalArgumentException();
        }
        
        if(s.equals(properties[PROP_VENDOR]))
        {
            return vendor;
        }
        else if(s.equals(properties[PROP_VERSION]))
        {
            return version;
        }
        
        return null;
    }

    private boolean isPropValid(String s) {
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].equals(s))
                return true;
        }

        return false;
    }

    public String[] getPropertyNames() {
        // Returns the same array that isPropValid and getProperty read, not a copy.
        return properties;
    }

    public String getQuantity() {
        return quantity;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isConditionPushSupported() {
        return conditionPushSupport;
    }
    
    public String getContextType() {
        return contextType;
    }
    
    /**
     * Appends the quantity and an optional contextType parameter to the scheme; quantity
     * "temperature" with context "ambient" gives "sensor:temperature;contextType=ambient".
     */
    public String getUrl() {
        StringBuffer b = new StringBuffer(SCHEME);
        if (quantity != null)
        {
            b.append(quantity);
        }
        if (contextType != null) {
            b.append(';').append("contextType").append('=').append(contextType);
        }
        return b.toString();
    }
    
    private ChannelInfo channelInfo[];
    private String quantity;
    private int maxbuffersize;
    /**
     * Indexes into properties, so these values must stay in step with that array's order.
     */
    private final byte PROP_VENDOR        = 0;
    private final byte PROP_VERSION        = 1;


    private boolean conditionPushSupport;
    private String description;
    private String properties[] = {
        "vendor", "version"
      };
    private String vendor;
    private String version;
    private String contextType;
    private boolean isAvailable;
    private static final String SCHEME =  "sensor:";
}
