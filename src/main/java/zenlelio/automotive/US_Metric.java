/*
 * State-based sensor component that also declares int constants US and METRIC.
 */
package zenlelio.automotive;

import zenlelio.sensors.SensorConnection;

public interface US_Metric extends StateBasedComponent, SensorConnection {
	
	public int US = 0;
	
	public int METRIC = 1;
	
}
