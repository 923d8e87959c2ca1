/*
 * State-based sensor component declaring int request codes; as interface fields they are
 * implicitly public, static and final, so implementers share them unchanged.
 */
package zenlelio.automotive;

import zenlelio.sensors.SensorConnection;

public interface UConnectRequest extends StateBasedComponent, SensorConnection {
	
	/**
	 * Codes run from 0 to 19 without gaps, each value distinct.
	 */
	public int UCONN_REQUEST_INVALID_MODE = 0;
	
	public int STATE_ALL_DOOR_LOCK_REQUEST = 1;
	
	public int STATE_ALL_DOOR_RELOCK_REQUEST = 2;
	
	public int STATE_DRIVER_DOOR_UNLOCK_REQUEST = 3;
	
	public int STATE_ALL_DOOR_UNLOCK_REQUEST = 4;
	
	public int STATE_TRUNK_PLG_TOGGLE_REQUEST = 5; 
	
	public int STATE_LEFT_SLIDER_TOGGLE_REQUEST = 6;
	
	public int STATE_RIGHT_SLIDER_TOGGLE_REQUEST = 7;
	
	public int STATE_FLIPPER_GLASS_REQUEST = 8; 
	
	public int UCONN_REQUEST_MODE_REMOTE_START_ON = 9;
	
	public int UCONN_REQUEST_MODE_REMOTE_START_OFF = 10;
	
	public int GLOBAL_WINDOW_DOWN_REQUEST = 11;
	
	public int OPEN_CONVERTIBLE_TOP_REQUEST  = 12;
	
	public int CLOSE_CONVERTIBLE_TOP_REQUEST  = 13;
	
	public int PANIC_TOGGLE_REQUEST = 14;
	
	public int DRIVER_TOGGLE_REQUEST = 15;
	
	public int PASSENGER_TOGGLE_REQUEST  = 16;
	
	public int UCONN_REQUEST_MODE_TOGGLE_EXTERIOR_LIGHTS  = 17;
	
	public int UCONN_REQUEST_AIRSUSPENSION  = 18;
	
	public int UCONN_REQUEST_AIRSUSPENSION_CANCEL  = 19;
	
	/**
	 * Stands apart from the contiguous 0 to 19 block rather than following on as 20.
	 */
	public int UCONN_SIGNAL_NOT_AVAILABLE = 31;
	
}
