package kona.phone;

/**
 * 
 * Interface can be implemented by any class to get notified when the phone status changes.
 *
 */
public interface PhoneStatusChangeListener {
	
	/**
	* This function get callback tells the device is connected or disconnected to/from HMI.
	* 
	* @param connected
	*          true  - Connected
	*          false - Disconnected
	* @param phoneInstance
	*          Object of Phone class.
	*/
	public void phoneStatusChanged(boolean connected, Phone phoneInstance);
}
