package zenlelio.telephony;

/**
 * Call session that can be accepted or connected and reports its remote address; its states 4 and
 * 5 continue the numbering of CallSession's states 0 to 3.
 */
public interface Call extends CallSession {

	//-----------------------------------------------------------------
	// Static Final Field
	//-----------------------------------------------------------------
	public static final int STATE_IN_PROGRESS = 4;
	/**
	 * A switch over getState on a Call must cover these two values as well as the four inherited
	 * ones.
	 */
	public static final int STATE_RECEIVED = 5;

	//-----------------------------------------------------------------
	// Interface Methods
	//-----------------------------------------------------------------
	public void accept() throws MobileNetworkException, CallSessionException;
	public void connect() throws MobileNetworkException, CallSessionException;
	public String getRemoteAddress();
}
