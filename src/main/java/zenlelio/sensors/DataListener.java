/*
 * Callback handed a batch of Data from a connection, together with an abnormal flag.
 */
package zenlelio.sensors;

public interface DataListener {

    void dataReceived(SensorConnection conn, Data[] data, boolean abnormal);

}
