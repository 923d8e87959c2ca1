/*
 * Contract for network service state: getServiceState returns a state for a given network id, and
 * NetworkStatusListeners can be added or removed.
 */
package zenlelio.telephony;

public interface NetworkStatus
{
	//-----------------------------------------------------------------
	// Static Final Field
	//-----------------------------------------------------------------
	public static final int STATE_FULL_SERVICE = 0;
	/**
	 * The service states run 0 to 3 and overlap CallSession's state numbers, so the two can't be
	 * told apart by value.
	 */
	public static final int STATE_LIMITED_SERVICE = 1;
	public static final int STATE_OUT_OF_COVERAGE = 2;
	public static final int STATE_SEARCHING = 3;
	
	
	//-----------------------------------------------------------------
	// Interface Methods
	//-----------------------------------------------------------------
	public void addNetworkStatusListener(NetworkStatusListener listener)
		throws IllegalArgumentException;
	
	public void removeNetworkStatusListener(NetworkStatusListener listener)
		throws IllegalArgumentException;
	
	/**
	 * Declares IllegalArgumentException and the checked TelephonyException, so callers must handle
	 * the latter.
	 */
	public int getServiceState(String networkId)
		throws IllegalArgumentException, TelephonyException;
}
