/*
 * Holds one sensor's configuration as public, mutable fields, mostly text. SensorManagerImpl and
 * SensorServiceManager read these fields and parse the numbers themselves.
 */
package com.quavorio.sensor;

import java.util.Vector;

public class SensorObject {

	public String type;

	public String implementationPath;

	public String componentName;

	public String ppsSource;

	public String ppsWritableSource;

	public String defaultValue;

	/**
	 * Strings parsed as ints by SensorManagerImpl; the first and last define a vehicle state
	 * channel's range.
	 */
	public Vector state = null;

	public String iswritable;

	public String writable;

	public Vector properties = null;

	public String description;

	public String maxbuffer;

	public String conditionpush;

	public String contextType;

	public String isAvailable;

	/**
	 * Decimal text giving the channel count; the per-channel arrays are indexed 0 to that count
	 * minus one.
	 */
	public String channelNos;

	public String[] channelNames;

	public String[] dataTypes;

	public String servicetype;

	public String[] minabsranges;

	public String[] maxabsranges;

	public String[] ppsattributes;

	public String[] resoluions;

	public String dbusname;

	public String dbuspath;

	public String signal;

	public String method;

	/**
	 * Keys into the service's result map, one per channel index.
	 */
	public String[] resultParams;

}
