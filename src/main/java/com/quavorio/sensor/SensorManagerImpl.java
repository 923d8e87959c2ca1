/*
 * Builds a cached catalogue of sensor descriptions from the factory's supported sensor objects,
 * filters it by quantity and context type, and opens connections to single sensors. findSensors
 * fills the static sensorInfo cache on its first successful call, using createSensorInfo to turn
 * each SensorObject's string fields into channel infos with one measurement range per channel.
 * getSensorConnection keeps every connection it hands out in the static sensorConnections list. A
 * sensor, identified by quantity plus context type, may have only one connection that is not
 * closed; a closed one is replaced when the sensor is requested again.
 */
package com.quavorio.sensor;

import com.quavorio.logger.SystemLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import zenlelio.sensors.ChannelInfo;
import zenlelio.sensors.MeasurementRange;
import zenlelio.sensors.SensorConnection;
import zenlelio.sensors.SensorInfo;

public class SensorManagerImpl {

	/**
	 * Filled by the first findSensors call that gets a non-null list from the factory, and never
	 * reassigned afterwards, so later changes in the factory's list are not seen.
	 */
	private static SensorInfo[] sensorInfo = null;

	/**
	 * Created on the first getSensorConnection call; a closed entry leaves this list only when the
	 * same sensor is requested again.
	 */
	private static ArrayList sensorConnections = null;

	public static SensorInfo[] findSensors(String quantity, String contextType)
			throws IllegalArgumentException {

		// A null context type is accepted and means "no filter". Any value other than the four
		// names goes to the else branch and throws. The empty if body is the accept path; quantity
		// is not validated.
		if ((contextType == null) || contextType.equals("ambient") ||
				contextType.equals("device") ||
				contextType.equals("user") ||
				contextType.equals("vehicle")) 
		{
		} else
			throw new IllegalArgumentException();

		boolean checkQuantity = false;
		boolean checkContextType = false;

		if (sensorInfo == null) {

			SystemLogger.LOGGER.trace("sensorInfos are nulll::");

			ArrayList sensorsData = SensorsObjectFactory.getInstance()
					.getSupportedSensors();

			SystemLogger.LOGGER.trace("sensorsData is  NULL ? ::"
					+ (sensorsData == null));

			SensorObject[] sensorObj = null;
			// If the factory returns null, the method returns null rather than an empty array, and
			// the cache stays null so the next call tries again.
			if (null != sensorsData) {
				SystemLogger.LOGGER.trace("sensorsData is  lenght ? ::"
						+ sensorsData.size());
				sensorObj = new SensorObject[sensorsData.size()];
			} else
				return null;
			// Copies the raw list into a typed array; an element that is not a SensorObject throws
			// ClassCastException here.
			for (int i = 0; i < sensorsData.size(); i++) {
				sensorObj[i] = (SensorObject) sensorsData.get(i);
			}
			sensorInfo = new SensorInfoImpl[sensorObj.length];
			for (int i = 0; i < sensorInfo.length; i++)
				sensorInfo[i] = createSensorInfo(sensorObj[i]);
		}

		Vector sensorsList = new Vector();
		// A null argument switches off that filter. For example, (null, "vehicle") returns every
		// vehicle sensor and (null, null) returns the whole catalogue.
		if (quantity != null)
			checkQuantity = true;
		if (contextType != null)
			checkContextType = true;

		for (int i = 0; i < sensorInfo.length; i++) {
			if (checkQuantity && checkContextType) {
				// equals is called on the argument, so a cached sensor with a null quantity or
				// context type simply does not match.
				if (quantity.equals(sensorInfo[i].getQuantity())
						&& contextType.equals(sensorInfo[i].getContextType())) {
					sensorsList.add(sensorInfo[i]);
				}

			} else if (checkQuantity) {
				if (quantity.equals(sensorInfo[i].getQuantity())) {
					sensorsList.add(sensorInfo[i]);
				}
			} else if (checkContextType) {
				if (contextType.equals(sensorInfo[i].getContextType())) {
					sensorsList.add(sensorInfo[i]);
				}
			} else
				sensorsList.add(sensorInfo[i]);

		}
		// Create array of sensor info.
		SensorInfo[] sensorInfoList = new SensorInfoImpl[sensorsList.size()];
		// A new array is built on each call, but its elements are the shared cached objects; no
		// match gives a zero-length array.
		sensorsList.copyInto(sensorInfoList);
		return sensorInfoList;
	}

	/**
	 * channelNos is parsed as the channel count, so dataTypes, channelNames and, for non-state
	 * sensors, the three range arrays need at least that many entries. Any non-numeric text throws
	 * NumberFormatException.
	 */
	private static SensorInfoImpl createSensorInfo(SensorObject sensorObject) {

		// Declared outside the loops, so a channel whose type string matches none of the three
		// names keeps the previous channel's type, or 0 for the first channel.
		int dataType = 0;
		String contextType = sensorObject.contextType;
		int numOfChannels = Integer.parseInt(sensorObject.channelNos);
		ChannelInfoImpl[] channelInfo;
		if (contextType.equals("vehicle")
				&& sensorObject.type.equals("state")) {
			MeasurementRange[] measurementrange = new MeasurementRange[numOfChannels];
			channelInfo = new ChannelInfoImpl[numOfChannels];
			for (int i = 0; i < numOfChannels; i++) {
				int[] modes = null;
				int j = 0;
				if (sensorObject.dataTypes[i]
						.equals("TYPE_INT")) {
					dataType = ChannelInfo.TYPE_INT;
				} else if (sensorObject.dataTypes[i]
						.equals("TYPE_DOUBLE")) {
					dataType = ChannelInfo.TYPE_DOUBLE;
				} else if (sensorObject.dataTypes[i]
						.equals("TYPE_OBJECT")) {
					dataType = ChannelInfo.TYPE_OBJECT;
				}
				// State strings are parsed in vector order; the range runs from the first value to
				// the last with resolution 1.0. For example, state "0","1","2" gives 0 to 2, and
				// every channel gets that same range.
				modes = new int[sensorObject.state.size()];
				if (sensorObject.state.size() > 0) {
					Enumeration en = sensorObject.state.elements();
					while (en.hasMoreElements()) {
						String stateValue = (String) en.nextElement();
						modes[j] = Integer.parseInt(stateValue);
						j++;
					}
				}
				measurementrange[i] = new MeasurementRange(modes[0], modes[j - 1], 1.0);
				// Each channel receives its own one-element range array; the measurementrange
				// array only stages the values.
				MeasurementRange[] measurement = new MeasurementRange[1];
				measurement[0] = measurementrange[i];
				channelInfo[i] = new ChannelInfoImpl(
						sensorObject.channelNames[i], dataType, measurement);
			}
		} else {
			MeasurementRange[] measurementrange = new MeasurementRange[numOfChannels];
			channelInfo = new ChannelInfoImpl[numOfChannels];
			for (int i = 0; i < numOfChannels; i++) {
				// For example, min "-10", max "10" and resolution "0.5" give MeasurementRange(-10,
				// 10, 0.5) for that channel.
				double minabsrange = Double
						.parseDouble(sensorObject.minabsranges[i]);
				double maxabsrange = Double
						.parseDouble(sensorObject.maxabsranges[i]);
				double resoluion = Double
						.parseDouble(sensorObject.resoluions[i]);

				if (sensorObject.dataTypes[i]
						.equals("TYPE_INT")) {
					dataType = ChannelInfo.TYPE_INT;
				} else if (sensorObject.dataTypes[i]
						.equals("TYPE_DOUBLE")) {
					dataType = ChannelInfo.TYPE_DOUBLE;
				} else if (sensorObject.dataTypes[i]
						.equals("TYPE_OBJECT")) {
					dataType = ChannelInfo.TYPE_OBJECT;
				}
				measurementrange[i] = new MeasurementRange(minabsrange,maxabsrange,resoluion);
				MeasurementRange[] measurement = new MeasurementRange[1];
				measurement[0] = measurementrange[i];
				channelInfo[i] = new ChannelInfoImpl(
						sensorObject.channelNames[i], dataType, measurement);
			}
		}
		return new SensorInfoImpl(sensorObject, channelInfo);
	}

	public static SensorConnection getSensorConnection(SensorInfo sensorinfo)
			throws IOException {

		// A null argument throws IllegalArgumentException, not the declared IOException.
		if (sensorinfo == null) {
			throw new IllegalArgumentException();
		}
		if (sensorConnections != null) {
			SensorConnection senConnection;
			for (int i = 0; i < sensorConnections.size(); i++) {
				senConnection = (SensorConnection) sensorConnections.get(i);
				// Connections are matched by quantity and context type, not by object identity, so
				// two different SensorInfo objects for the same sensor collide.
				if (senConnection.getSensorInfo().getQuantity().equals(
						sensorinfo.getQuantity())
						&& senConnection.getSensorInfo().getContextType()
								.equals(sensorinfo.getContextType())) {
					// A closed connection to the same sensor is dropped and reopened
					if (senConnection.getState() == SensorConnection.STATE_CLOSED) {
						// break ends the loop right after remove(i), so the shifted indexes are
						// never used and the search stops at the first match.
						sensorConnections.remove(i);
						break;
					} else
						throw new IOException("Sensor is already opened");
				}
			}
		} else {
			sensorConnections = new ArrayList();
		}

		SensorObject sensorobject = SensorsObjectFactory.getInstance()
				.getSensorObject(sensorinfo.getQuantity(),
						sensorinfo.getContextType());
		// The sensor object is looked up again from the factory, and the cast throws
		// ClassCastException for any SensorInfo not built by this class.
		SensorConnection sensorConnection = new SensorConnectionImpl(
				sensorobject, (SensorInfoImpl) sensorinfo);

		// A connection that comes back already closed is discarded, turned into an IOException and
		// never added to the list.
		if (sensorConnection.getState() == SensorConnection.STATE_CLOSED)
			sensorConnection = null;

		if (null == sensorConnection)
			throw new IOException("Sensor could not be opened");
		else
			sensorConnections.add(sensorConnection);

		return sensorConnection;
	}
}
