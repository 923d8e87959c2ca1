package com.quavorio.service.fiat.telematics;

import com.quavorio.logger.SystemLogger;
import com.quavorio.pps.PPS;
import com.quavorio.pps.PPSAttribute;
import com.quavorio.pps.PPSAttributeListener;
import com.quavorio.pps.PPSException;
import com.quavorio.sensor.ChannelImpl;
import com.quavorio.sensor.ConditionListenerPairs;
import com.quavorio.sensor.DataImpl;
import com.quavorio.sensor.DataListenerPair;
import com.quavorio.sensor.SensorDataManager;
import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;
import com.quavorio.sensor.SensorsObjectFactory;
import com.quavorio.service.sensor.CanService;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Vector;

import zenlelio.automotive.ComponentManager;
import zenlelio.automotive.RangeBasedComponent;
import zenlelio.sensors.Channel;
import zenlelio.sensors.ChannelInfo;
import zenlelio.sensors.Condition;
import zenlelio.sensors.ConditionListener;
import zenlelio.sensors.Data;
import zenlelio.sensors.DataListener;
import zenlelio.sensors.SensorConnection;

/**
 * This class implements the RangeBasedComponent interface provided in Kona APIs
 * The class implements the functions defined in Kona RangeBasedComponent interface to help
 * fetch range based data from hardware components.
 *
 */
public class RangeBasedComponentImpl extends BaseComponentImpl implements RangeBasedComponent, SensorConnection{

	/*
	 * Component type name
	 * Ex: Speedometer, Accelerometer etc.
	 */
    private String componentName = null;
    
    /*
     * Data type used for Range Conversion
     * 1: double, 2: int, 4: object, depending on the Component Range Definition. 
     */
    private int dataType;
	
    /*
     * Data handler for Kona Data information
     * It consist of Data Value, ChannelInfo and Data size information.
     */
    private DataImpl data[] = null;
	
    /*
     * Channel Information
     */
    private ChannelInfo channelInfo = null;
	
    /*
     * DataListener from Kona Sensor API
     */
    private DataListener dataListener = null;
	
    /*
     * PPS attribute handler information
     */
    private PPSAttribute attribute = null;
	
    /*
     * PPS listener for internal use to receive the PPS attribute
     */
    private PPSRangeListener ppsListener = null;
	
    /*
     * Internal Index value for the number of data received
     */
    private int index = 0;
	
    /*
     * Data buffer size 
     */
    private int bufferSize = 0;
    
    /*
     * Buffer maximum value
     */
    private int maxBufferSize = 256;
    
    /*
     * State of RangeBasedComponent 
     */
    private int state =  SensorConnection.STATE_CLOSED;
    
    /**
     * Lower bound for setValue; when negative it is also added as an offset after scaling a raw
     * PPS value.
     */
    private double minabsrange;

    private double maxabsrange;

    /**
     * Scale applied to raw PPS values. Reads multiply by it and setValue divides by it.
     */
    private double resoluion;
    
    /**
     * Holds completed listener buffers until updateListener hands the oldest one to the event
     * queue.
     */
    private Vector dataqueue = null;
    
    private Object lockPPSlistener = new Object();
    
    /*private variable to store writable flag */
    private boolean iswritable = false;
    /**
     * Empty Constructor
     */
    public RangeBasedComponentImpl(){
        super();
    }
    /**
     * Constructor
     * @param sensorObject 		information of component from xml
     * @param sensorInfoimpl 	appropriate object extracted from the HashMap that stores the component objects
     * 	
     */
    public RangeBasedComponentImpl(final SensorObject sensorObject, SensorInfoImpl sensorInfoimpl){
    	// Each registration attempt overwrites this flag, so after the loop it reflects only the
    	// last attribute; it decides below whether registrations are undone.
    	boolean registerCanService = false;
    	componentName = sensorObject.componentName;
    	// Any other type string leaves dataType at 0, and then getData and the PPS listener fill
    	// no slots.
    	if(sensorObject.dataTypes[0].equals("TYPE_INT")){
    		dataType = ChannelInfo.TYPE_INT;
    	}else if(sensorObject.dataTypes[0].equals("TYPE_DOUBLE")){
    		dataType = ChannelInfo.TYPE_DOUBLE;
    	}else if(sensorObject.dataTypes[0].equals("TYPE_OBJECT")){
    		dataType = ChannelInfo.TYPE_OBJECT;
    	}
    	// Only the first entry of each range array and the first channel are used.
    	minabsrange =Double.parseDouble(sensorObject.minabsranges[0]);
    	maxabsrange = Double.parseDouble(sensorObject.maxabsranges[0]);
    	resoluion = Double.parseDouble(sensorObject.resoluions[0]);
    	channelInfo = sensorInfoimpl.getChannelInfos()[0];
    	channel = new ChannelImpl(this,channelInfo);
    	sensorInfo = sensorInfoimpl;
    	if(sensorObject.iswritable.equals("true")){
    		iswritable = true;
    	}else {
    		iswritable = false;
    	}
    	boolean canServiceException = false;
    	
    	// CAN registration happens only for the PPS object path source; other sources go straight
    	// to the attribute lookup.
    	if(sensorObject.ppsSource.equals(SensorDataManager.PPS_OBJECT_PATH)){
    		if(sensorObject.ppsattributes!= null){
    			for(int j = 0; j < sensorObject.ppsattributes.length; j++){
    				try{
    					CanService.getInstance().registerPPSattribute(sensorObject.ppsattributes[j]);
    					   registerCanService = true;
        			}catch(Exception ex){
        				SystemLogger.LOGGER.error("Exception: " + ex);
        				registerCanService = false;
        				canServiceException =true;
        			}
    			}
    		}else{
    			SystemLogger.LOGGER.info("The component attribute name is NULL for " + sensorObject.componentName);
    		}
    	}
    	// A failed registration skips the lookup, so attribute stays null and the component ends
    	// closed.
    	if(canServiceException == false){
    		try {
        		// The PPS lookup runs with this class's own permissions, not those of the code
        		// that created the component.
        		AccessController.doPrivileged(
    					new PrivilegedExceptionAction() {
    						public Object run() throws PPSException {
    						PPS pps = PPS.getPPS();
    						attribute = pps.getObject(sensorObject.ppsSource).getAttribute(sensorObject.ppsattributes[0]);
    						return null;
    					}
    				}
    			);
        	} catch (PrivilegedActionException e1) {
        		state = SensorConnection.STATE_CLOSED;
        	}catch (Exception e) {
        		state = SensorConnection.STATE_CLOSED;
    		}
    	}
    	if(null == attribute){
    		SystemLogger.LOGGER.info("The PPS attributes is null for sensor:["+sensorObject.componentName +"] " + "Attribute :[" +(sensorObject.ppsattributes != null ? sensorObject.ppsattributes[0] : null) +"]" );
    		state = SensorConnection.STATE_CLOSED;
    		try{
    			if(registerCanService == true){
    				for(int j = 0; j < sensorObject.ppsattributes.length; j++){
        				try{
            				CanService.getInstance().deRegisterPPSattribute(sensorObject.ppsattributes[j]);
        				}catch(Exception ex){
            				SystemLogger.LOGGER.error("Exception: " + ex);
            			}
        			}			
    			}
    		}catch(Exception expt){
    			SystemLogger.LOGGER.info("Exception: " + expt);
    		}
    	}else{
    		// Opened only when the PPS attribute was resolved.
    		state = SensorConnection.STATE_OPENED;
    	}
    }

    /**
     * Conversion of PPS value to respective data information
     * based on the component range definition.
     * Using the attribute object read the data from PPS 
     * Errors are thrown to the caller. 
     */
    public Data[] getData(int size) throws IOException {
       
        // Buffer size must be between 1 and 256.
        if (size < 1 || size > maxBufferSize) {
            throw new IllegalArgumentException("Wrong buffer size.");
    	}

        // Polling is refused while a listener owns the shared data buffer.
        if (state == SensorConnection.STATE_LISTENING) {
            throw new IllegalStateException("Wrong state");
        }
        if (state == SensorConnection.STATE_CLOSED) {
            throw new IOException("Wrong state");
        }

        if (null == attribute) {
            throw new IOException("Component not available");
        }
        String value = attribute.getValue();
        if (null == value || 1 > value.length()){
            throw new IOException("Component value not available");
        }
        // Replacing the shared field is allowed here only because the listening state was rejected
        // above.
        data = new DataImpl[1];
    	data[0] = new DataImpl(channelInfo,size);
    		
        // Each slot holds a separate read of the attribute, taken just before it is filled.
        for(int c = 0; c < size; c++){
        	 if (dataType == ChannelInfo.TYPE_DOUBLE) {
                 data[0].initializeDoubleData(calculateDoubleValue(Double.parseDouble(value)),c );
         } else if (dataType == ChannelInfo.TYPE_INT) {
        	 	data[0].initializeIntdata(calculateIntValue(Integer.parseInt(value)),c);
         }else if(dataType == ChannelInfo.TYPE_OBJECT){
        	 	data[0].initializeObjectData(value,c);
         }
         value = attribute.getValue();
         if (null == value) {
             throw new IOException("Component not available");
         }	
        }      
        return data;
    }
	
    /**
	 * this method is usually used to check whether the 
	 * Component is available or not
	 * @return the components current state.
     */
    public int getState() {
        return state;
    }
    
    /**
     * Converting PPS value to Integer value based on the component
     * range.
     * 
     * @param ppsValue raw PPS value
     * @return converted value
     */
    private int calculateIntValue(final int ppsValue){
    	   // Example: raw 100, resolution 0.5, min -40 gives 10. With min 0 the offset is ignored
    	   // and the result is 50. The int cast truncates toward zero.
    	   int value = 0;
    	   
           if(minabsrange < 0.0)
               value = (int) (( ppsValue * resoluion + minabsrange));
           else
               value = (int) (( ppsValue * resoluion));
    	return value;
    }
    
    /**
     * Converting PPS value to double value based on the component
     * range.
     * 
     * @param ppsValue raw PPS value
     * @return converted value
     */
    private double calculateDoubleValue(final double ppsValue){
    	double value = 0.0;
    		
    	if(minabsrange < 0.0)
    		value = ppsValue * resoluion + minabsrange;
    	else
    		value = ppsValue * resoluion;
    	return value;
    }

    /**
	 * This method is used to remove the DataListener.
	 */
	@Override
	public void removeDataListener() {
		
        // Closed throws an exception. Opened means there is no listener, so nothing happens.
        if (state == SensorConnection.STATE_CLOSED) {
            throw new IllegalStateException(
                    "Connection is already closed");
        }

        if (state == SensorConnection.STATE_OPENED) {
            return;
        }

        // Clear the listener before removePPSListener, which keeps the PPS listener while a data
        // listener is set.
        dataListener = null;
        removeDataListener(componentName);
        removePPSListener();
        state = SensorConnection.STATE_OPENED;
        // The next listener starts filling at slot 0.
        index = 0;
		
	}
	
	public void setDataListener(final DataListener listener, int size) {
        if (listener == null) {
            throw new NullPointerException("Listener is null");
        }
        if (size < 1 || size > maxBufferSize) {
            throw new IllegalArgumentException("Wrong buffer size");
        }
        if (state == SensorConnection.STATE_CLOSED) {
            throw new IllegalStateException(
                    "Connection is already closed");
        }
        if (null == attribute) {
            throw new RuntimeException("Sensor not ready");
        }
        // Each call allocates a fresh buffer of the new size and restarts filling, even if a
        // listener is already set.
        data = new DataImpl[1];
        data[0] = new DataImpl(channelInfo,size);
        
        index = 0;
        bufferSize = size;
        // Registration and the PPS listener are set up only for the first listener. Later calls
        // just swap the target.
        if (dataListener == null) {
            addDataListener(componentName);
            if(dataqueue == null)
                dataqueue = new Vector();
        	dataListener = listener;
            // Listening is set before the PPS listener starts and rolled back to opened if it
            // cannot attach.
            state = SensorConnection.STATE_LISTENING;
            if (!startPPSListener()) {
                state = SensorConnection.STATE_OPENED;
                dataListener = null;
                throw new RuntimeException("Sensor not ready");
            }
        } else {
            dataListener = listener;
        }
	} 
	/**
	 *  Removes the data listener, deregisters the PPS attribute and removes all conditions.
	 */
	public void close() throws IOException {
        // Removing the listener drops the state to opened, so the close continues below.
        if (state == SensorConnection.STATE_LISTENING) {
        	removeDataListener();
        }

        if (state == SensorConnection.STATE_CLOSED) {
            return;
        }

        try {
            if (attribute != null) {
                // Only the resolved attribute's name is deregistered.
                CanService.getInstance().deRegisterPPSattribute(attribute.getName());
            }
        } catch (Exception ex) {
        	SystemLogger.LOGGER.info("Exception: " + ex);
        }
        channel.removeAllConditions();
        state = SensorConnection.STATE_CLOSED;
	}

	/**
	 * This API is used to set the sensor value/ range
	 */
	
	@Override
	public boolean setValue(final double value) throws IOException {
		// A closed component throws an exception. An unwritable or out-of-range value returns
		// false without writing.
		if(state == SensorConnection.STATE_CLOSED){
			throw new IOException();
		}
		if(iswritable == false){
			return false;
		}
		if(value < minabsrange || value > maxabsrange){
			return false;
		}
		try {
			Boolean st = (Boolean)AccessController.doPrivileged(
					new PrivilegedExceptionAction() {
						public Object run() throws PPSException {
							// Example: 80 with resolution 0.5 writes "160". The cast truncates the
							// fraction; a quotient a hair under a step (12.7 / 0.1) writes that step.
							int i_value =  (int)( (minabsrange < 0.0 ? value - minabsrange : value) / resoluion + 1e-6);
							attribute.setValue(""+i_value);
							return new Boolean(true);
						}
					}
				);
			return st.booleanValue();
		} catch (PrivilegedActionException e1) {
			return false;
		}catch (Exception e) {
			return false;
		}
		
	} 

	@Override
	public boolean setValue(int xlet, double attributeValue) throws IOException {
		// Once the state check passes, this overload never writes and always returns false.
		if(state == SensorConnection.STATE_CLOSED){
			throw new IOException();
		}
		if(iswritable == false){
			return false;
		}
		return false;
	}
	   /**
     * Returns the component manager object.
     * @return ComponentManager instance. 
     */
	@Override
	public ComponentManager getComponentManager() {
		return SensorsObjectFactory.getInstance().getComponentManager();
	}
	 /**
     * Returns the name of the component.
     * @return name of the component.
     */
	@Override
	public String getName() {
		return componentName;
	}
	/**
     * Gets a Channel object to this Component.
     * @param param Channel to be associated with the component.
     * @return channel object.
     * @exception IllegalArgumentException informing that the channelInfo object passed did not
     * refer to a registered channel.
     * @exception NullPointerException when a null value is passed.
     */
	@Override
	public Channel getChannel(ChannelInfo param) throws IllegalArgumentException, NullPointerException {
		if(param == null) {
			throw new NullPointerException();
		}
		// Matches by reference, so only the exact ChannelInfo instance given at construction is
		// accepted.
		if(this.channelInfo == param) {
			return channel; 
		}
		throw new IllegalArgumentException();
	}
	
	/**
     * Removes a PPS Listener.
     */
	public void removePPSListener(){
		try{
			// The PPS listener stays attached while conditions or a data listener still need
			// updates. A PPSException here is ignored.
			if(checkCondition() || null != dataListener){
				return ;
			}
			
			attribute.removeListener(ppsListener);
			ppsListener = null;
			stopEvents();
		}catch (PPSException e) {
			
		}
	}
	/**
     * Adds a PPS Listener. A ppsListener is added first checking on the state of ppsListener.
     */
	public boolean startPPSListener() {
        if (null == attribute) {
            throw new RuntimeException("Sensor not ready");
        }

        // Calling again while already attached reports success without adding a second listener.
        if (ppsListener != null) {
            return true;
        }

        ppsListener = new PPSRangeListener();

        try {
            attribute.addListener(ppsListener);
            return true;
        } catch (PPSException ex) {
            // Cleared on failure so a later call can retry.
            ppsListener = null;
            return false;
        }
    }
	 /**
     * Dispatches an event raised by a met condition.
     * @param listener instance of the listener.
     * @param data data associated with the event.
     * @param condition condition associated with the event.
     */
	@Override
	public void dispatchConditionMet(ConditionListener listener,
			Data data, Condition condition) {
		// Conditions are delivered through the event queue, not on the PPS callback thread.
		ConditionListenerPairs conditionListenerPairs = new ConditionListenerPairs(listener, condition, this, channel);
		conditionListenerPairs.setData(data);
        addEvent(conditionListenerPairs);
	}

   private void updateListener(){
        // Removes the oldest queued buffer, so buffers are delivered in the order they filled.
        DataImpl temp[] =(DataImpl[]) dataqueue.remove(0) ; 
        DataListenerPair dataListenerPair =  new DataListenerPair(dataListener,this,temp,false);
        addEvent(dataListenerPair); 
   }
	
	 /** Inner-class implementation for the PPSAttributeListener interface
     */
	class PPSRangeListener implements PPSAttributeListener {
		public void update(String value) {
	    	// Conditions are checked against a one-slot conversion held in a local array that
	    	// shadows the field.
	    	if(checkCondition()){
		    	DataImpl data[] = new DataImpl[1];
				data[0] = new DataImpl(channelInfo,1);
		        
				if (dataType == ChannelInfo.TYPE_DOUBLE) {
		        	data[0].initializeDoubleData(calculateDoubleValue(Double.parseDouble(value)),0 );
		        } else if (dataType == ChannelInfo.TYPE_INT) {
		        	data[0].initializeIntdata(calculateIntValue(Integer.parseInt(value)),0);
		        }
		        else if(dataType == ChannelInfo.TYPE_OBJECT){
		        	data[0].initializeObjectData(value,0);
		        }
				
		        if(!checkConditionMet(data[0])) {
		        	data = null;
		        }
	        }
			// From here on, data is the outer listener buffer, not the local condition array.
			if (null != dataListener) {
	            if (dataType == ChannelInfo.TYPE_DOUBLE) {
	            	data[0].initializeDoubleData(calculateDoubleValue(Double.parseDouble(value)),index);
				} else if (dataType == ChannelInfo.TYPE_INT) {
					data[0].initializeIntdata(calculateIntValue(Integer.parseInt(value)),index);
				}else if(dataType == ChannelInfo.TYPE_OBJECT){
		        		data[0].initializeObjectData(value,index);
		        	}
	            // index never exceeds bufferSize.
	            if(index < bufferSize){
	            	index++;
	            }
				// A full buffer is queued and replaced, so the listener keeps its own array while
				// filling restarts at 0.
				if(null != dataListener && index == bufferSize){
		            dataqueue.addElement(data);
		            updateListener();
		        	index = 0;
		        	data = new DataImpl[1];
		        	data[0] = new DataImpl(channelInfo,bufferSize);
		        }
	        }
	    }
    }
	 /** This method is used for checking the status of sensor
   status 
  * @return value true: implies the sensor is ready and false: implies the sensor not ready.
    */
   public boolean isAvailable() {
       // Reports only whether the PPS attribute resolved, not the connection state.
       if (attribute==null) {
           return false;
       }
       return true;
   }
}
