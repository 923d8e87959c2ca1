/*
 * Top-level telephony contract: register or remove TelephonyManagerListeners, get the
 * NetworkStatus, create a Call from a uri string, and release the manager.
 */
package zenlelio.telephony;

public interface TelephonyManager {
    //-----------------------------------------------------------------
    // Interface Methods
    //-----------------------------------------------------------------
    public void addTelephonyManagerListener(TelephonyManagerListener listener)

            throws IllegalArgumentException;


    public void removeTelephonyManagerListener(TelephonyManagerListener
            listener)
            throws IllegalArgumentException;


    public NetworkStatus getNetworkStatus();

    /**
     * The uri can be rejected with IllegalArgumentException, or creation can fail with the checked
     * CallSessionException.
     */
    public Call newCall(String uri)

            throws IllegalArgumentException, CallSessionException;

    public void release();

}
