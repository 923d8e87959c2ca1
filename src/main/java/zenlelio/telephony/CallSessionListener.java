/*
 * Callback given the session, its new state, an event code and a cause on each notification; the
 * two event constants are 1 for local and 2 for remote. The state, event and cause all arrive as
 * plain ints.
 */
package zenlelio.telephony;

public interface CallSessionListener {
    //-----------------------------------------------------------------
    // Static Final Field
    //-----------------------------------------------------------------
    public static final int EVENT_TERMINAL_LOCAL = 1;
    public static final int EVENT_TERMINAL_REMOTE = 2;

    //-----------------------------------------------------------------
    // Interface Methods
    //-----------------------------------------------------------------

    public void notifyStateChange(CallSession callSession, int state, int event,
            int cause);

}
