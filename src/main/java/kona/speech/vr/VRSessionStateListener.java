package kona.speech.vr;

/**
 * @class VrSessionStateListener is called by vr manager engine to return the current session state.
 * 
 */
public interface VRSessionStateListener {
	
	/**
	 * This function notifies client when the session state is change.	  
	 * 
	 */

	public void notifySessionState(int state, String description);
}
