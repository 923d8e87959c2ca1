/*
 * Adapts a sensor whose channel values come from PPS object attributes to the sensor connection
 * API, serving both polled reads and buffered, listener-driven delivery. The constructor parses
 * per-channel range, resolution and type strings, registers attributes with CanService when the
 * source is the PPS object path, then looks each attribute up and sets the state to opened or
 * closed. getData reads every attribute's current value once per requested sample, while
 * setDataListener attaches one SensorPPSListener per channel that caches updates in sensorValues
 * and writes full rows into the shared data buffers at index. When index reaches bufferSize the
 * buffers are queued, updateListener is called and fresh buffers replace them.
 */
package com.quavorio.sensor.pps;

import com.quavorio.logger.SystemLogger;
import com.quavorio.pps.PPS;
import com.quavorio.pps.PPSAttribute;
import com.quavorio.pps.PPSAttributeListener;
import com.quavorio.pps.PPSException;
import com.quavorio.pps.PPSObject;
import com.quavorio.sensor.ChannelImpl;
import com.quavorio.sensor.DataImpl;
import com.quavorio.sensor.SensorConnectionImpl;
import com.quavorio.sensor.SensorDataManager;
import com.quavorio.sensor.SensorInfoImpl;
import com.quavorio.sensor.SensorObject;
import com.quavorio.service.sensor.CanService;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.Vector;

import zenlelio.sensors.ChannelInfo;
import zenlelio.sensors.Data;
import zenlelio.sensors.DataListener;
import zenlelio.sensors.SensorConnection;

/*
 * Data types: 1 = double, 2 = int, 4 = object.
 * States: 1 = available, 2 = listening, 4 = not available.
 */
public class SensorPPSHandler extends SensorDataManager {

	private String sensorName = null;	
	private PPSAttribute[] attribute  = null;
	private PPSObject ppsObject = null;
	/**
	 * Next sample slot in the buffers filled by listener updates; reset to 0 by setDataListener,
	 * removeDataListener and after each delivery.
	 */
	private int index = 0;
	private int bufferSize = 0;
	/**
	 * Upper bound for both getData's bufferSize and setDataListener's bufferingFactor.
	 */
	private int maxBufferSize = 256;
	private double[] minabsrange;
	private double[] maxabsrange;
	private double[] resoluion;

	private Object lockPPSlistener = new Object();
	/**
	 * Guards startListener so PPS listeners are attached at most once until removeListener clears
	 * it.
	 */
	private boolean ppsListenerStarted = false;
	/**
	 * Latest raw string per channel, by channel position; a null entry means that channel has not
	 * reported yet, and no sample is recorded while any entry is null.
	 */
	private String[] sensorValues = null;
	private SensorPPSListener[] ppsChannelListener = null;


	public SensorPPSHandler(final SensorObject sensorObject, SensorInfoImpl sensorInfoimpl, final SensorConnectionImpl sensorConnection){
		sensorName     = sensorObject.componentName;
		channelInfo    = sensorInfoimpl.getChannelInfos();
		channel = new ChannelImpl[channelInfo.length];
		minabsrange = new double[channelInfo.length];
		maxabsrange = new double[channelInfo.length];
		resoluion = new double[channelInfo.length];
		dataType = new int[channelInfo.length];
		sensorValues = new String[channelInfo.length];
		boolean[] registerCanService = new boolean[channelInfo.length];

		// Channel arrays are filled by position, so the sensorObject string arrays need at least
		// channelInfo.length entries; a malformed number makes parseDouble throw and aborts
		// construction.
		for(int index = 0; index < channelInfo.length; index++){
			minabsrange[index] = Double.parseDouble(sensorObject.minabsranges[index]);
			maxabsrange[index] = Double.parseDouble(sensorObject.maxabsranges[index]);
			resoluion[index] = Double.parseDouble(sensorObject.resoluions[index]);

			// A type string matching none of the three leaves the entry at 0, which matches no
			// branch in getData or the listener, so that channel's buffer is never filled.
			if(sensorObject.dataTypes[index].equals("TYPE_INT")) {
				dataType[index] = ChannelInfo.TYPE_INT;
			} 
			else if(sensorObject.dataTypes[index].equals("TYPE_DOUBLE")) {
				dataType[index] = ChannelInfo.TYPE_DOUBLE;
			} 
			else if(sensorObject.dataTypes[index].equals("TYPE_OBJECT")) {
				dataType[index] = ChannelInfo.TYPE_OBJECT;
			} 

			channel[index] = new ChannelImpl(this, channelInfo[index]);
		}


		sensorInfo     = sensorInfoimpl;
		this.sensorConnection = sensorConnection;

		// Any single registration failure skips the attribute lookup below.
		boolean canServiceException = false;
		if(sensorObject.ppsSource.equals(PPS_OBJECT_PATH)){
			if(sensorObject.ppsattributes != null){
				for(int index = 0; index < sensorObject.ppsattributes.length; index++){	
					try {
						CanService.getInstance().registerPPSattribute(sensorObject.ppsattributes[index]);
						registerCanService[index] = true;
					} catch (Exception e) {
						registerCanService[index] = false;
						canServiceException = true;
						SystemLogger.LOGGER.info("Exception: "+e);
					}
				}
			}
			else{
				SystemLogger.LOGGER.info("The component attribute name is NULL for " +sensorObject.componentName);
			}
		}

		if(!canServiceException){
			try {
				AccessController.doPrivileged(new PrivilegedExceptionAction() {

					public Object run() throws PPSException {
						PPS pps = PPS.getPPS();
						// With no attribute names this length access throws, which the catch below
						// turns into the closed state.
						attribute = new PPSAttribute[sensorObject.ppsattributes.length];

						ppsObject = pps.getObject(sensorObject.ppsSource);
						for(int index = 0; index < sensorObject.ppsattributes.length; index++){		
							attribute[index] = ppsObject.getAttribute(sensorObject.ppsattributes[index]);
							if(attribute[index] == null) {
								SystemLogger.LOGGER.info("The PPS attributes is null for sensor:["+sensorObject.componentName+"] Attribute :["+sensorObject.ppsattributes[index]+"]");
								state = SensorConnection.STATE_CLOSED;
								break;
							} 
							// Set after each found attribute, so the state ends opened only if the
							// loop finishes without hitting a missing one.
							state = SensorConnection.STATE_OPENED;
						}
						return null;

					}
				});
			} catch (Exception e) {
				SystemLogger.LOGGER.error(e);
				state = SensorConnection.STATE_CLOSED;
			}
		}

		// Only the attributes that registered successfully are deregistered, so a partial failure
		// leaves no registration behind. A sensor without attribute names registered none.
		if(state == SensorConnection.STATE_CLOSED && sensorObject.ppsattributes != null){
			for(int index = 0; index < sensorObject.ppsattributes.length; index++){
				try {
					if(registerCanService[index])
						CanService.getInstance().deRegisterPPSattribute(sensorObject.ppsattributes[index]);
				} catch (Exception e) {
					SystemLogger.LOGGER.error("Exception: "+e);
				}
			}
		}

	}

	/**
	 * Checks run in order: size within 1..maxBufferSize, then listening state
	 * (IllegalStateException), then closed state (IOException); each call allocates new buffers
	 * and fills bufferSize rows from the attributes' current values.
	 */
	public Data[] getData(int bufferSize) throws IOException
	{
		if (bufferSize < 1 || bufferSize > maxBufferSize) {
			throw new IllegalArgumentException("Wrong buffer size.");
		}
		if(state == SensorConnection.STATE_LISTENING) {
			throw new IllegalStateException("Wrong state");
		}
		if(state == SensorConnection.STATE_CLOSED) {
			throw new IOException("Wrong state");
		}
		
		if(null == attribute) {
			throw new IOException("Component not available");
		}
		
		data = new DataImpl[channelInfo.length];
		for(int channelIndex = 0; channelIndex < channelInfo.length; channelIndex++) {
			data[channelIndex] = new DataImpl(channelInfo[channelIndex], bufferSize);
		}

		for(int index=0; index<bufferSize; index++) {
			for(int channelIndex = 0; channelIndex < channelInfo.length; channelIndex++) {
				// Attributes pair with channels by position; one missing or empty value fails the
				// whole read.
				if(null == attribute[channelIndex])
					throw new IOException("Component not available");

				String value = attribute[channelIndex].getValue();
				if(null == value || value.length() < 1) {
					throw new IOException("Component value not available");
				}

				if(dataType[channelIndex] == ChannelInfo.TYPE_DOUBLE) {	
					data[channelIndex].initializeDoubleData(calculateDoubleValue(channelIndex, Double.parseDouble(value)), index);
				}
				else if(dataType[channelIndex] == ChannelInfo.TYPE_INT) {
					data[channelIndex].initializeIntdata(calculateIntValue(channelIndex, Integer.parseInt(value)), index);
				}
				else if(dataType[channelIndex] == ChannelInfo.TYPE_OBJECT) {
					data[channelIndex].initializeObjectData(value, index);
				}
			}
		}
		return data;
	}

	/**
	 * Scales the raw value by resolution and adds the minimum only when it is negative, then
	 * truncates toward zero; e.g. value 100, resolution 0.5, minimum -40 gives 10, while minimum 0
	 * gives 50.
	 */
	private int calculateIntValue(int channelIndex, int value)
	{
		int result = 0;
		if(minabsrange[channelIndex] < 0){
			result = (int) (value*resoluion[channelIndex]+minabsrange[channelIndex]);
		}else{
			result = (int)(value*resoluion[channelIndex]);
		}
		return result;
	}

	/**
	 * Same scaling as calculateIntValue without truncation; e.g. 7.0 with resolution 0.1 and
	 * minimum -1 gives 6.0 (subject to floating-point rounding).
	 */
	private double calculateDoubleValue(int channelIndex, double value)
	{
		double result = 0.0;
		if(minabsrange[channelIndex] < 0){
			result = value*resoluion[channelIndex]+minabsrange[channelIndex];
		}else{
			result = value*resoluion[channelIndex];
		}
		return result;
	}

	/**
	 * Every call reallocates the buffers and resets index, dropping a partly filled batch; only
	 * the first call also registers the event listener, creates the queue and starts PPS
	 * listening, rolling the state and listener back if startListener fails.
	 */
	public void setDataListener(DataListener listener, int bufferingFactor)
	{
		if(listener == null){
			throw new NullPointerException("Listener is null");
		}

		if (bufferingFactor < 1 || bufferingFactor > maxBufferSize) {
			throw new IllegalArgumentException("Wrong buffer size");
		}

		if(state == SensorConnection.STATE_CLOSED) {
			throw new IllegalStateException("Connection is already closed");
		}	

		if(attribute == null) {
			throw new RuntimeException("Sensor not ready");
		}

		data = new DataImpl[channelInfo.length];
		for(int channelIndex = 0; channelIndex < channelInfo.length; channelIndex++) {
			data[channelIndex] = new DataImpl(channelInfo[channelIndex], bufferingFactor);
		}
		index = 0; 
		bufferSize = bufferingFactor;
		if(dataListener == null) {
			addDataListener(sensorName);

			if(dataqueue == null)
				dataqueue = new Vector<DataImpl[]>();

			dataListener = listener;
			state = SensorConnection.STATE_LISTENING;
			if(!startListener()) {
				state = SensorConnection.STATE_OPENED;
				dataListener = null;
				throw new RuntimeException("Sensor not ready");
			}
		}
		else {
			dataListener = listener;
		}
	}


	/**
	 * Does nothing while opened; clearing dataListener before removeListener matters because
	 * removeListener keeps PPS listeners attached while a data listener is set.
	 */
	public void removeDataListener() {
		if(state == SensorConnection.STATE_CLOSED) {
			throw new IllegalStateException("Connection is already closed");
		}

		if(state == SensorConnection.STATE_OPENED)
			return;
		dataListener = null;
		removeEventDataListener(sensorName);
		removeListener();
		state = SensorConnection.STATE_OPENED;
		index = 0;
	}


	/**
	 * One instance per channel; attributeName is matched against channel names to decide which
	 * cached value an update replaces.
	 */
	class SensorPPSListener implements PPSAttributeListener {


		public SensorPPSListener(String ppsName) {
			attributeName = ppsName;
		}

		String attributeName = null;	
		public void update(String ppsValue) {

			boolean sensorValuesUpdated = true;

			/* Store sensor value instead of polling*/
			for(int channelIndex = 0; channelIndex < channelInfo.length; channelIndex++){

				if(channelInfo[channelIndex].getName().equals(attributeName)){	
					sensorValues[channelIndex] = ppsValue;				
				}

				// Any channel still null blocks recording, so the first sample appears only once
				// every channel has reported.
				if(sensorValues[channelIndex] == null)
					sensorValuesUpdated = false;
			}

			if(!sensorValuesUpdated)
				return;

			/*check condition for event based*/
			if(checkCondition()){
				DataImpl[] conditionData = new DataImpl[channelInfo.length] ;
				for(int channelIndex = 0; channelIndex < channelInfo.length; channelIndex++){
					conditionData[channelIndex] = new DataImpl(channelInfo[channelIndex], 1);

					if(dataType[channelIndex] == ChannelInfo.TYPE_DOUBLE) {	
						conditionData[channelIndex].initializeDoubleData(calculateDoubleValue(channelIndex, Double.parseDouble(sensorValues[channelIndex])), 0);
					}
					else if(dataType[channelIndex] == ChannelInfo.TYPE_INT) {
						conditionData[channelIndex].initializeIntdata(calculateIntValue(channelIndex, Integer.parseInt(sensorValues[channelIndex])), 0);
					}
					else if(dataType[channelIndex] == ChannelInfo.TYPE_OBJECT) {
						conditionData[channelIndex].initializeObjectData(sensorValues[channelIndex], 0);
					}
				}

				if(!checkConditionMet(conditionData))
					conditionData = null;
			}

			// With only event conditions active, buffering is skipped.
			if(dataListener == null) {
				return;
			}

			for(int channelIndex = 0; channelIndex < data.length; channelIndex++){

				if(dataType[channelIndex] == ChannelInfo.TYPE_DOUBLE) {	
					data[channelIndex].initializeDoubleData(calculateDoubleValue(channelIndex, Double.parseDouble(sensorValues[channelIndex])), index);
				}
				else if(dataType[channelIndex] == ChannelInfo.TYPE_INT) {
					data[channelIndex].initializeIntdata(calculateIntValue(channelIndex, Integer.parseInt(sensorValues[channelIndex])), index);
				}
				else if(dataType[channelIndex] == ChannelInfo.TYPE_OBJECT) {
					data[channelIndex].initializeObjectData(sensorValues[channelIndex], index);
				}
			}

			// Capped at bufferSize; e.g. with bufferSize 3 the updates fill slots 0, 1, 2, index
			// reaches 3 and the batch is delivered.
			if(index < bufferSize){
				index++;
			}

			if(dataListener == null || index != bufferSize) {
				return;
			}

			// The queued arrays are replaced rather than reused, so later updates never overwrite
			// a delivered batch.
			dataqueue.addElement(data);
			updateListener();
			index = 0;

			data = new DataImpl[channelInfo.length];
			for(int channelIndex = 0; channelIndex < channelInfo.length; channelIndex++) {
				data[channelIndex] = new DataImpl(channelInfo[channelIndex], bufferSize);
			}
		}	
	}




	/**
	 * Seeds sensorValues from each attribute's current value, treating empty as not yet reported,
	 * so a full row can be recorded on the first update; a PPSException returns false, which
	 * setDataListener turns into a rollback.
	 */
	public boolean startListener(){

		if(attribute == null) {
			throw new RuntimeException("Sensor not ready");
		}

		try {
			if(!ppsListenerStarted){
				ppsChannelListener = new SensorPPSListener[channelInfo.length];

				for(int channelIndex = 0; channelIndex < channelInfo.length; channelIndex++){	
					ppsChannelListener[channelIndex] = new SensorPPSListener(channelInfo[channelIndex].getName());

					String value  = attribute[channelIndex].getValue();

					if(value != null && value.length() > 0) {
						sensorValues[channelIndex] = value;
					}
					else {
						sensorValues[channelIndex] = null;
					}
					attribute[channelIndex].addListener(ppsChannelListener[channelIndex]);
				}
				ppsListenerStarted = true;
			}
		} catch (PPSException e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns early while event conditions or a data listener still need updates; otherwise it
	 * clears cached values so a restart reseeds them, detaches the listeners and stops events,
	 * ignoring PPSException.
	 */
	protected void removeListener(){
		try {

			if(checkCondition() || dataListener != null){
				return;
			}

			if(ppsListenerStarted){
				for(int channelIndex = 0; channelIndex < channelInfo.length; channelIndex++){	
					sensorValues[channelIndex] = null;
					attribute[channelIndex].removeListener(ppsChannelListener[channelIndex]);
				}
			}
			ppsListenerStarted = false;
			stopEvents();

		} catch (PPSException e) {
		}
	}

	/**
	 * The state is read before super.close so a connection already closed, such as one whose
	 * construction failed and already deregistered, skips deregistration; each channel's attribute
	 * is deregistered by name and failures are logged without stopping the loop.
	 */
	public void close() {
		int stateBeforeClose = state;
		super.close();

		if(stateBeforeClose == SensorConnection.STATE_CLOSED) {
			return;
		}
		for(int index = 0; index < channel.length; index++) {
			try {
				CanService.getInstance().deRegisterPPSattribute(attribute[index].getName());
			} catch (Exception e) {
				SystemLogger.LOGGER.info("Exception: "+e);
			}
		}
	}
}
