package kona.instrumentcluster;

/**
 * This interface should be implemented by the Product Modules need to run on QNX Platform
 * for getting the data back from Instrument Cluster
 * 
 */
public interface InstrumentClusterListener {
	/**
	 * This will be used to notify the errors occurred with the instrument cluster audio data
	 */
	public void noitfyICAudioDataError();
}
