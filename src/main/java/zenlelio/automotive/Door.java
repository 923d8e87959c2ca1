/*
 * State-based sensor component that also declares UNLOCKED and LOCKED int constants.
 */
package zenlelio.automotive;

import zenlelio.sensors.SensorConnection;

public interface Door extends StateBasedComponent, SensorConnection {
	
	public int UNLOCKED = 0;
	
	public int LOCKED = 1;

}
