package kona.instrumentcluster;

/**
 * This interface should be implemented by the Product Modules need to run on Platform. 
 * 
 */

public interface InstrumentClusterDisplay {

	/**
	 * Each send method may throw InstrumentClusterException.
	 */
	void sendNavigationData(
			   int ticksTillNextManeuver,int streetId,boolean guiActive, String roadInfo)throws InstrumentClusterException; 
	
	void sendDirectionInfo(
			int CoreNmeManeuverCommand,int NmeDataAvailable,int DistUnits, boolean currentRoadHighway, 
            boolean showNaviThrdLane)throws InstrumentClusterException;

	void sendAudioInformation(int playerID, int playStatus, boolean playModeShuffle,
			String displayText)throws InstrumentClusterException;
	
	/**
	 * 
	 * @param icListener
	 * @throws InstrumentClusterException
	 */
	void addInstumentClusterListener(
			InstrumentClusterListener icListener) throws InstrumentClusterException;

	/**
	 * Takes no argument, unlike the add method, so the caller cannot name which listener to
	 * remove.
	 */
	void removeInstumentClusterListener();
}
