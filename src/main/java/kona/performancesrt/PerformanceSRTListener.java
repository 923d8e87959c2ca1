package kona.performancesrt;

/**
 * Callback registered with PerformanceSRTManager for one attribute or for all.
 */
public interface PerformanceSRTListener {

	/**
	 * This method is used to notify the listener that a performance attribute changed with new value
	 * 
	 * @param obdData
	 *            : new performance data received
	 */
	public void onPerformanceDataUpdate(PerformanceSRTData obdData);

}
