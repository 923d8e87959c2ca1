/*
 * Callback given the Call object for each outgoing or incoming call.
 */
package zenlelio.telephony;

public interface TelephonyManagerListener {

	public void notifyOutgoingCall(Call call);

	public void notifyIncomingCall(Call call);
}
