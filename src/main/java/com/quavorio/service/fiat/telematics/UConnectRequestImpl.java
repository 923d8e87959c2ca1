/*
 * Exposes a writable UConnect request value held in the PPS store as a state-based sensor
 * component. The constructor picks the writable source, writes any default value there, and opens
 * the component only when a read attribute is found. getData samples that attribute as integers.
 * setMode writes a checked mode back through the same PPS object, fetching it again if the
 * constructor did not get one. Both PPS writes run inside privileged blocks.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.pps.PPS;
import com.quavorio.pps.PPSException;
import com.quavorio.pps.PPSObject;
import com.quavorio.sensor.DataImpl;
import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;
import com.quavorio.sensor.SensorPermission;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;

import zenlelio.automotive.UConnectRequest;
import zenlelio.sensors.Data;
import zenlelio.sensors.SensorConnection;

public class UConnectRequestImpl extends StateBasedComponentImpl implements UConnectRequest{
    
    /**
     * PPS object for the writable source, or for the read source when no writable one is set. Both
     * the constructor's default write and setMode use it.
     */
    private PPSObject    uconnPpsObject    = null;
    private String       ppsSource = null;
    /**
     * Attribute name under which both the default value and setMode's mode are written.
     */
    private String       writableAttribute = null;
    
    public UConnectRequestImpl(){
        
    }
    
    public UConnectRequestImpl(final SensorObject sensorObject, final SensorInfoImpl sensorInfoimpl){
        super(sensorObject,sensorInfoimpl);
        
        // A separate writable source takes priority, so writes and reads can go to different PPS
        // objects.
        if(sensorObject.ppsWritableSource != null)
        {
            ppsSource = sensorObject.ppsWritableSource;
        } else{
            ppsSource = sensorObject.ppsSource;
        }   
        
        try{
            PPS pps = PPS.getPPS();
            uconnPpsObject = pps.getObject(ppsSource);
            writableAttribute = sensorObject.writable;
            if(null != uconnPpsObject){
                if(sensorObject.defaultValue != null){
                try{
                    // The default value is written as a string, and then the attribute is looked
                    // up from the first ppsattributes entry on the read source. Any failure in
                    // this block sets state 4.
                    AccessController.doPrivileged(new    PrivilegedExceptionAction(){
                       public Object run() throws    Exception{
             
                          HashMap valueMapWr = new HashMap();
                          // The value is sent in its string form, so a default of 2 is written as
                          // "2".
                          valueMapWr.put(writableAttribute, "" + sensorObject.defaultValue);
                          uconnPpsObject.write(valueMapWr);
                          attribute = PPS.getPPS().getObject(sensorObject.ppsSource).getAttribute(sensorObject.ppsattributes[0]);
                          return null;
                       }
                    });
                } catch (Exception e)
                      {
                    state = SensorConnection.STATE_CLOSED;
                }
            }
            }else
            {
                // Without a PPS object no attribute is read, so the component ends up closed.
                attribute =null;
            }
        // The final state rests only on whether attribute is set. With no default value, attribute
        // keeps whatever the superclass constructor left in it.
        if(null == attribute)
          state = SensorConnection.STATE_CLOSED;
        else
          state = SensorConnection.STATE_OPENED;
        }catch (PPSException e) {
            // Failing to reach PPS at all also leaves the component closed.
            state = SensorConnection.STATE_CLOSED;
        }
    }

    
    /**
     * bufferSize must be within 1..maxBufferSize. State 2 throws IllegalStateException, state 4
     * throws IOException.
     */
    public Data[] getData(int bufferSize) throws IOException {
        String value    = null;
        int dataIntValue = 0;
        if((bufferSize < 1) || (bufferSize > maxBufferSize)){
            throw new IllegalArgumentException("Wrong buffer size.");
        }
        if(getState() == SensorConnection.STATE_LISTENING){
            throw new IllegalStateException("Wrong state");
        }
        if(getState() == SensorConnection.STATE_CLOSED){
            throw new IOException("Wrong state");
        }
        if(null == attribute ){
            throw new IOException("Component not available");
        }
        value = attribute.getValue();
        if(null == value){
            throw new IOException("Component not available");
        }
        // Each call replaces the data field with one DataImpl whose bufferSize slots hold the
        // samples.
        data = new DataImpl[1];
        data[0] = new DataImpl(channelInfo, bufferSize);
        // Each slot re-reads the attribute, so bufferSize 3 takes three reads into one DataImpl.
        // Values rejected by isValidMode are stored as 0. A non-numeric value throws
        // NumberFormatException.
        for(int i = 0 ;  i < bufferSize ; i++){
            dataIntValue = (Integer.parseInt(value));
            if(isValidMode(dataIntValue)){
                data[0].initializeIntdata(dataIntValue, i);
            }else{
                data[0].initializeIntdata(0, i);
            }
            
            // The read after the last slot is only checked for null; a null there discards the
            // filled buffer and throws.
            value = attribute.getValue();
            if(null == value){
                throw new IOException("Component not available");
            }
        }
        
        return data;
    }
    
    /**
     * Returns false for a read-only component, an invalid mode, a missing PPS object or any failed
     * write; a closed component throws IOException instead. The permission check runs before all
     * of these.
     */
    public boolean setMode(final int mode) throws IOException{
        new SensorPermission("sensor_private").checkPermission();
        if(getState() == SensorConnection.STATE_CLOSED){
            throw new IOException();
        }
        if(!isIswritable()){
            return false;
        }
        if(! isValidMode(mode)){
            return false;
        }        
        try{
            // Fetches the PPS object again when the constructor could not, so a later setMode can
            // still write.
            if(uconnPpsObject == null)
            {
                PPS pps = PPS.getPPS();
                uconnPpsObject = pps.getObject(ppsSource);
            }
            if(null == uconnPpsObject)
                return false;
            try{
                Boolean result = (Boolean) AccessController.doPrivileged(new PrivilegedExceptionAction(){
                    public Object run() throws PPSException{
             
                        HashMap valueMapWr = new HashMap();
                        valueMapWr.put(writableAttribute, "" + mode);
                        uconnPpsObject.write(valueMapWr);
                        return new Boolean(true);
                     }
                });
                // Only a completed write returns true; for mode 5 the map sent is
                // writableAttribute -> "5".
                return result;
            } catch (Exception e)
            {
                return false;
            }
      }catch (PPSException e) {
         return false;
      }
    }

    
}
