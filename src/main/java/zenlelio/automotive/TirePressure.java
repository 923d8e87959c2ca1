/*
 * Range-based sensor component that also declares double constants EMPTY and FULL.
 */
package zenlelio.automotive;

import zenlelio.sensors.SensorConnection;

public interface TirePressure extends RangeBasedComponent, SensorConnection {
	public double EMPTY = 0.0;
	
	public double FULL = 126.0;
}
