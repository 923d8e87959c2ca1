/*
 * Member-free type joining StateBasedComponent's int setMode calls with SensorConnection.
 */
package zenlelio.automotive;

import zenlelio.sensors.SensorConnection;

public interface CHRGSystemFail extends SensorConnection, StateBasedComponent {
}
