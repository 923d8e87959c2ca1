/*
 * Backs one sensor connection with a D-Bus SensorService, which instances with the same D-Bus name
 * share through a static table. The constructor reuses or creates that service, builds the
 * channels, and sets the state to OPENED or CLOSED. getData polls the service synchronously, once
 * per requested sample. setDataListener moves the state to LISTENING and registers a signal
 * observer. notifyObserver then writes each incoming result map into the current buffer and queues
 * the buffer once it is full. Channel i reads its value from the result map under the key
 * resutlParams[i].
 */
package com.quavorio.sensor;

import com.quavorio.service.sensor.SensorService;
import com.quavorio.service.sensor.SensorSignalObserver;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import zenlelio.sensors.ChannelInfo;
import zenlelio.sensors.Data;
import zenlelio.sensors.DataListener;
import zenlelio.sensors.SensorConnection;

public class SensorServiceManager extends SensorDataManager {

	private String sensorName = null;

	/**
	 * Next slot in the listener buffer, reset to 0 each time a full buffer is queued.
	 */
	private int index = 0;

	private int bufferSize = 0;

	/**
	 * Upper limit for both getData and listener buffer sizes.
	 */
	private int maxBufferSize = 256;

	/**
	 * Maps D-Bus name to SensorService for all instances; put overwrites an existing entry, and
	 * nothing in this class removes entries.
	 */
	private static Hashtable sensorServicetable = new Hashtable();

	private SensorService sensorService = null;

	private SensorSignalObserver signalObserver = null;

	private String methodNames = null;

	private String[] resutlParams = null;

	/**
	 * Ensures registerObserver runs only once until removeListener unregisters the observer.
	 */
	private boolean serviceListenerStarted = false;

	public SensorServiceManager(SensorObject sensorObject,
			SensorInfoImpl sensorInfoimpl, SensorConnectionImpl sensorConnection) {
		boolean isSensorServiceAvailable = false;

		// Reuse an already created service for the same D-Bus name
		if (!sensorServicetable.isEmpty()) {
			Enumeration key = sensorServicetable.keys();
			while (key.hasMoreElements()) {
				String dbusName = (String) key.nextElement();
				if (dbusName.equals(sensorObject.dbusname)) {
					try {

						sensorService = (SensorService) sensorServicetable
								.get(dbusName);
						// Even when the service is shared, each instance gets its own observer
						// that reports back to this object.
						signalObserver = new SensorSignalObserver(
								sensorObject.signal, this);
						methodNames = sensorObject.method;
						resutlParams = new String[sensorInfoimpl
								.getChannelInfos().length];
						for (int i = 0; i < sensorObject.resultParams.length; i++) {
							resutlParams[i] = sensorObject.resultParams[i];

						}
						state = SensorConnection.STATE_OPENED;
						isSensorServiceAvailable = true;
						break;
					} catch (Exception e) {
						// The loop continues and isSensorServiceAvailable stays false, so the
						// creation branch below runs and may still set the state to OPENED.
						state = SensorConnection.STATE_CLOSED;
					}

				}
			}
		}
		if (!isSensorServiceAvailable) {
			try {
				sensorService = new SensorService(sensorObject.dbusname,
						sensorObject.dbuspath);
				signalObserver = new SensorSignalObserver(sensorObject.signal,
						this);
				methodNames = sensorObject.method;
				resutlParams = new String[sensorInfoimpl.getChannelInfos().length];
				for (int i = 0; i < sensorObject.resultParams.length; i++) {
					resutlParams[i] = sensorObject.resultParams[i];

				}
				// Stored only after every earlier step succeeds, so a failed setup leaves no table
				// entry.
				sensorServicetable.put(sensorObject.dbusname, sensorService);
				state = SensorConnection.STATE_OPENED;
			} catch (Exception e) {
				state = SensorConnection.STATE_CLOSED;
			}

		}
		sensorName = sensorObject.componentName;
		channelInfo = sensorInfoimpl.getChannelInfos();
		channel = new ChannelImpl[channelInfo.length];
		dataType = new int[channelInfo.length];
		// A type string that matches none of the three names leaves that channel's dataType at 0.
		for (int i = 0; i < channelInfo.length; i++) {
			if (sensorObject.dataTypes[i].equals("TYPE_INT")) {
				dataType[i] = ChannelInfo.TYPE_INT;
			} else if (sensorObject.dataTypes[i]
					.equals("TYPE_DOUBLE")) {
				dataType[i] = ChannelInfo.TYPE_DOUBLE;
			} else if (sensorObject.dataTypes[i]
					.equals("TYPE_OBJECT")) {
				dataType[i] = ChannelInfo.TYPE_OBJECT;
			}
			channel[i] = new ChannelImpl(this, channelInfo[i]);
		}
		sensorInfo = sensorInfoimpl;
		this.sensorConnection = sensorConnection;
	}

	/**
	 * Needs a bufferSize from 1 to 256 and a connection that is neither listening nor closed. For
	 * example, bufferSize 3 calls the service three times and stores sample i at position i of
	 * every channel.
	 */
	public Data[] getData(int bufferSize) throws IOException {

		if (bufferSize < 1 || bufferSize > maxBufferSize)
			throw new IllegalArgumentException("Wrong buffer size.");

		if (state == SensorConnection.STATE_LISTENING) {
			throw new IllegalStateException("Wrong state");
		} else if (state == SensorConnection.STATE_CLOSED) {
			throw new IOException("Wrong state");
		}

		// This local shadows the field, so a synchronous read does not move the listener's buffer
		// position.
		int index = 0;
		HashMap hash_data = null;

		// Replaces the shared data field; this does not clash with the listener, because getData
		// refuses to run while LISTENING.
		data = new DataImpl[channelInfo.length];

		for (int i = 0; i < channelInfo.length; i++) {
			data[i] = new DataImpl(channelInfo[i], bufferSize);
		}

		for (int i = 0; i < bufferSize; i++) {

			// A null map, or a missing or wrongly typed value, aborts the whole read with
			// IOException, and samples already read are discarded.
			hash_data = sensorService.getData(methodNames);
			if (hash_data == null) {
				throw new IOException("Sensor not available");
			}

			for (index = 0; index < channelInfo.length; index++) {

				if (channelInfo[index].getDataType() == ChannelInfo.TYPE_INT) {
					Object obj = hash_data.get(resutlParams[index]);
					if (obj == null || !(obj instanceof Long)) {
						throw new IOException("Sensor not available");
					}
					// intValue narrows the Long, so values outside the int range wrap around.
					int result = ((Long) obj).intValue();

					data[index].initializeIntdata(result, i);
				} else if (channelInfo[index].getDataType() == ChannelInfo.TYPE_DOUBLE) {
					Object obj = hash_data.get(resutlParams[index]);
					if (obj == null || !(obj instanceof Long)) {
						throw new IOException("Sensor not available");
					}
					double result = ((Long) obj).doubleValue();
					data[index].initializeDoubleData(result, i);

				} else if (channelInfo[index].getDataType() == ChannelInfo.TYPE_OBJECT) {
					Object obj = hash_data.get(resutlParams[index]);
					if (obj == null) {
						throw new IOException("Sensor not available");
					}

					data[index].initializeObjectData(obj, i);

				}
			}
		}

		return data;
	}

	/**
	 * Each call allocates a fresh buffer and resets index, so samples pending in the previous
	 * buffer are dropped.
	 */
	public void setDataListener(DataListener listener, int bufferSize) {

		if (listener == null)
			throw new NullPointerException("Listener is null");

		if (bufferSize < 1 || bufferSize > maxBufferSize)
			throw new IllegalArgumentException("Wrong buffer size");

		if (state == SensorConnection.STATE_CLOSED)
			throw new IllegalStateException("Connection is already closed");
		data = new DataImpl[channelInfo.length];

		for (int i = 0; i < channelInfo.length; i++) {
			data[i] = new DataImpl(channelInfo[i], bufferSize);
		}
		index = 0;
		this.bufferSize = bufferSize;

		// Only the first listener registers: it creates the queue, moves to LISTENING and starts
		// the observer. If registration fails, the state goes back to OPENED and a
		// RuntimeException is thrown. Later calls only swap the listener and keep the new buffer
		// size.
		if (dataListener == null) {

			addDataListener(sensorName);

			if (dataqueue == null) {
				dataqueue = new Vector();
			}
			dataListener = listener;
			state = SensorConnection.STATE_LISTENING;
			if (!startListener()) {
				state = SensorConnection.STATE_OPENED;
				dataListener = null;

				throw new RuntimeException("Sensor not ready");
			}
		} else
			dataListener = listener;
	}

	/**
	 * Throws when the connection is closed and does nothing when it is merely open.
	 */
	public void removeDataListener() {
		if (state == SensorConnection.STATE_CLOSED)
			throw new IllegalStateException("Connection is already closed");
		if (state == SensorConnection.STATE_OPENED)
			return;

		dataListener = null;
		removeEventDataListener(sensorName);
		// The observer stays registered while a condition is still active.
		removeListener();
		state = SensorConnection.STATE_OPENED;
	}

	/**
	 * Receives each signal's result map. Conditions are checked first against a one-sample copy,
	 * then the value goes into the listener buffer.
	 */
	public void notifyObserver(HashMap result) {

		if (checkCondition()) {
			DataImpl[] conditionData = new DataImpl[channelInfo.length];
			for (int i = 0; i < channelInfo.length; i++) {
				conditionData[i] = new DataImpl(channelInfo[i], 1);
				if (dataType[i] == ChannelInfo.TYPE_DOUBLE) {
					Object obj = result.get(resutlParams[i]);
					if (obj != null && (obj instanceof Long)) {
						double d_data = ((Long) obj).doubleValue();
						conditionData[i].initializeDoubleData(d_data, 0);
					}

				} else if (dataType[i] == ChannelInfo.TYPE_INT) {
					Object obj = result.get(resutlParams[i]);
					if (obj != null && (obj instanceof Long)) {
						int i_data = ((Long) obj).intValue();
						conditionData[i].initializeIntdata(i_data, 0);
					}
				} else if (dataType[i] == ChannelInfo.TYPE_OBJECT) {
					Object obj = result.get(resutlParams[i]);
					if (obj != null && (obj instanceof Object)) {
						conditionData[i].initializeObjectData(obj, 0);
					}
				}
			}
			if (!checkConditionMet(conditionData))
				conditionData = null;
		}

		if (dataListener == null) {
			return;
		}

		// A missing or wrongly typed value leaves that channel's slot unset.
		for (int i = 0; i < data.length; i++) {
			if (dataType[i] == ChannelInfo.TYPE_DOUBLE) {
				Object obj = result.get(resutlParams[i]);
				if (obj != null && (obj instanceof Long)) {
					double d_data = ((Long) obj).doubleValue();
					data[i].initializeDoubleData(d_data, index);
				}

			} else if (dataType[i] == ChannelInfo.TYPE_INT) {
				Object obj = result.get(resutlParams[i]);
				if (obj != null && (obj instanceof Long)) {
					int i_data = ((Long) obj).intValue();
					data[i].initializeIntdata(i_data, index);
				}
			} else if (dataType[i] == ChannelInfo.TYPE_OBJECT) {
				Object obj = result.get(resutlParams[i]);
				if (obj != null && (obj instanceof Object)) {
					data[i].initializeObjectData(obj, index);
				}
			}
		}

		// With bufferSize 2, the first call fills slot 0 and sets index 1; the second fills slot
		// 1, and index reaches 2, so the buffer is queued.
		if (index < bufferSize)
			index++;

		// Buffer full: hand it to the listener and start a new one
		if (dataListener != null && index == bufferSize) {
			dataqueue.addElement(data);
			updateListener();
			index = 0;
			// A new buffer is allocated so the array already queued is not overwritten by later
			// signals.
			data = new DataImpl[channelInfo.length];
			for (int i = 0; i < channelInfo.length; i++) {
				data[i] = new DataImpl(channelInfo[i], bufferSize);
			}
		}
	}

	/**
	 * Exceptions are swallowed so that removeDataListener still resets its state.
	 */
	protected void removeListener() {
		try {
			if (!checkCondition() && (dataListener == null)) {
				sensorService.unregisterObserver(signalObserver);
				serviceListenerStarted = false;
				stopEvents();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Returns true if the observer is already registered. On failure it returns false and leaves
	 * the flag unset, so the next call retries.
	 */
	public boolean startListener() {
		if (!serviceListenerStarted) {
			try {
				sensorService.registerObserver(signalObserver);
				serviceListenerStarted = true;
				return true;
			} catch (Exception e) {

				return false;
			}
		}
		return true;
	}

}
