package zenlelio.telephony;

/**
 * Base contract for a call session: CallSessionListeners can be added and removed, getState
 * reports one of the STATE_ values 0 to 3, and terminate ends the session with an int reason. The
 * REASON_ constants give those reasons, grouped in numeric blocks of 0, 20 to 51, 80, 95, 108 to
 * 109, 150 to 165, 202, and 401 to 402.
 */
public interface CallSession
{

	/**
	 * Call adds states 4 and 5, so code reading getState from a Call sees six possible values.
	 */
	public static final int STATE_ACTIVE = 0;
	public static final int STATE_IDLE = 1;
	public static final int STATE_ON_HOLD = 2;
	public static final int STATE_RELEASED = 3;

	// TerminalCode Reasons
	public static final int REASON_RELEASE_PHONE_OFFLINE = 0;
	/**
	 * From here the codes run consecutively from 20 to 50; the list then jumps to 202, 401 and 402
	 * before returning to 51, so declaration order is not numeric order.
	 */
	public static final int REASON_RELEASE_CDMA_LOCKED = 20;
	public static final int REASON_RELEASE_NO_SERVICE = 21;
	public static final int REASON_RELEASE_CALL_FADED_DROPPED = 22;
	public static final int REASON_RELEASE_RECV_INTERCEPT = 23;
	public static final int REASON_RELEASE_RECV_REORDER = 24;
	public static final int REASON_RELEASE_RECV_RELEASE = 25;
	public static final int REASON_RELEASE_SERVICE_OPTION_REJECTED = 26;
	public static final int REASON_RELEASE_RECV_INCOMMING_CALL = 27;
	public static final int REASON_RELEASE_RECV_ALERT_STOP = 28;
	public static final int REASON_RELEASE_SOFTWARE_END_CALL = 29;
	public static final int REASON_RELEASE_RECV_END_ACTIVATION = 30;
	public static final int REASON_RELEASE_INTERNAL_SOFTWARE_ABORT = 31;
	public static final int REASON_RELEASE_MAX_ACCESS_PROB_EXHAUSTED = 32;
	public static final int REASON_RELEASE_TEST_FAILURE = 33;
	public static final int REASON_RELEASE_RUIM_NOT_PRESENT = 34;
	public static final int REASON_RELEASE_ORIGINATION_INPROGRESS = 35;
	public static final int REASON_RELEASE_ACCESS_FAILURE = 36;
	public static final int REASON_RELEASE_RECV_RETRY_ORDER = 37;
	public static final int REASON_RELEASE_NO_CONCURRENT_SERVICE_SUPPORT = 38;
	public static final int REASON_RELEASE_NO_RESPONSE_RECV = 39;
	public static final int REASON_RELEASE_CALL_REJECTED = 40;
	public static final int REASON_RELEASE_CONCURRENT_SERVICE_NOT_COMPATIBLE = 41;
	public static final int REASON_RELEASE_ACCESS_BLOCKED = 42;
	public static final int REASON_RELEASE_TRAFFIC_CHANNEL_AVAIL = 43;
	public static final int REASON_RELEASE_EMERGENCY_CALL_FLASHED = 44;
	public static final int REASON_RELEASE_ENDING_GPS_CALL = 45;
	public static final int REASON_RELEASE_ENDING_SMS_CALL = 46;
	public static final int REASON_RELEASE_ENDING_DATA_CALL = 47;
	public static final int REASON_RELEASE_REDIRECTED_OR_HANDOFF = 48;
	public static final int REASON_RELEASE_ALL_MOBILE_ACCESS_BLOCKED = 49;
	public static final int REASON_RELEASE_OTASP_SPC_ERROR = 50;
	/**
	 * When adding a code, check the whole list for an existing value, since the compiler accepts
	 * two constants with the same number.
	 */
	public static final int REASON_RELEASE_CALL_ORIGINATION_IP_FAIL = 202;
	public static final int REASON_RELEASE_ORIGINATION_THROTTLED = 401;
	public static final int REASON_RELEASE_UNKNOWN_ERROR = 402;
	/**
	 * 51 continues the 20 to 50 run although it is declared after 402.
	 */
	public static final int REASON_RELEASE_MAX_ACCESS = 51;
	public static final int REASON_RELEASE_FULL_SERVICE_UNAVAILABLE =108;
	public static final int REASON_RELEASE_GENERAL_OR_NETWORK_BUSY = 109;
	/**
	 * This name lacks the RELEASE_ part of its neighbours, so a search for the REASON_RELEASE_
	 * prefix misses code 150.
	 */
	public static final int REASON_CONNECTION_DENIED = 150;
	public static final int REASON_RELEASE_AUTHENTICATION_FAILURE = 151;
	public static final int REASON_RELEASE_CHANGE_HDR_OR_PRL_NOT_PREFERRED = 152;
	public static final int REASON_RELEASE_EXIT_HDR_OR_PRL_NOT_PREFERRED = 153;
	public static final int REASON_RELEASE_NO_HDR_SESSION = 154;
	public static final int REASON_RELEASE_FAIL_ACQUIRE_COLLOCATED_HDR = 155;
	public static final int REASON_RELEASE_HSR_CALL_ENDED = 156;
	public static final int REASON_RELEASE_HDR_CONNECTION_TIMEOUT= 157;
	public static final int REASON_RELEASE_HDR_END_FOR_1X= 158;
	public static final int REASON_RELEASE_HOLD_HDR = 159;
	public static final int REASON_RELEASE_PHONE_OTASP_COMMINT_INPROGRESS = 160;
	public static final int REASON_RELEASE_NO_HYBRID_HDR_SERVICE = 161;
	public static final int REASON_RELEASE_NO_RF_LOCK = 162;
	public static final int REASON_RELEASE_ALLOW_OTHER_CALL = 163;
	public static final int REASON_RELEASE_FADE = 164;
	public static final int REASON_RELEASE_ACCESS_FAILURE_ATTEMPTS_HDR_ONLY = 165;
	/**
	 * 80 and 95 sit apart from every other block and are declared last.
	 */
	public static final int REASON_RELEASE_USER_BUSY = 80;
	public static final int REASON_RELEASE_NO_ANSWER = 95;

	/**
	 * The declared IllegalArgumentException lets an implementation reject the listener argument.
	 */
	public void addCallSessionListener(CallSessionListener callSessionListener)
		throws IllegalArgumentException;

	public void removeCallSessionListener(CallSessionListener callSessionListener)
		throws IllegalArgumentException;

	public int getState();
	/**
	 * reason is a plain int, so the signature does not tie it to the REASON_ constants and any int
	 * compiles.
	 */
	public void terminate(int reason);

}
