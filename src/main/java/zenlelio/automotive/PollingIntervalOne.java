/*
 * Member-free type joining RangeBasedComponent's double setValue calls with SensorConnection.
 */
package zenlelio.automotive;

import zenlelio.sensors.SensorConnection;

public interface PollingIntervalOne extends RangeBasedComponent, SensorConnection {
}
