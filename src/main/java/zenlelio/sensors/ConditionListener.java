/*
 * Callback given the connection, the data and the condition that was met.
 */
package zenlelio.sensors;

public interface ConditionListener {

    void conditionMet(SensorConnection conn, Data data, Condition cond);

}
