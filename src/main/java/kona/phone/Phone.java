package kona.phone;

/**
 * 
 * The Phone interface exposes all Phone APIs. An instance of the phone
 * implementation class is retrieved via
 * {@link PhoneManager#getPhoneInstance()}.
 * 
 */
public interface Phone {
	
	/**
     * Returns the source ID of the vendor (system provider) of the phone service.
     * 
     * @return source ID of the vendor of the phone service. 
     * @throws PhoneException 
     */
	public String getVendorSourceID() throws PhoneException;

	
	/**
     * Returns the vendor ID.
     * 
     * @return The vendor ID.
     * @throws PhoneException 
     */
	public String getVendorID() throws PhoneException;

	/**
     * Returns the product ID.
     * 
     * @return The product ID.
     * @throws PhoneException 
     */
	public String getProductId() throws PhoneException;

	/**
     * Returns the version of the phone service.
     * 
     * @return The version of the phone service. 
     * @throws PhoneException 
     */
	public String getVersion() throws PhoneException;

	/**
	 * This method starts call to the contact specified in the input argument contactName.
	 * 
	 * @param phoneNumber
     *          The phone number of the contact to call
	 * @param contactName
     *          The contact name for third party. It is used to display the name on main screen
	 * @throws PhoneException
     *          Throws {@code PhoneException} if no device is connected or invalid parameter is passed.
	 */
	public void dial(String phoneNumber, String contactName)throws PhoneException;

	/**
	 * This method starts call to the contact specified in the input argument phoneNumber.
	 * 
	 * @param phoneNumber
	 *          The phone number of the contact to call
	 * @throws PhoneException
     *          Throws {@code PhoneException} if no device is connected or invalid parameter is passed.
	 */
	public void dial(String phoneNumber)throws PhoneException;
	
	/**
	 * This function can be used to check if Phone device is connected to Infotainment.
	 * 
	 * @return boolean
	 *          true  - Connected
	 *          false - Disconnected
	 */
	public boolean isAvailable();
	
	/**
	 * This function set phone status change listener to be set by caller for listening to a connection change of devices
	 * 
	 * @param listener
	 *          Object of listener class for status change will be provided by caller
	 */
	public void setPhoneStatusChangeListener(PhoneStatusChangeListener listener);

	/**
	 * This function removes listener for phone status change.
	 * 
	 */
	public void removePhoneStatusChangeListener();

	/**
	 * This function shows a popup asking user to pair the device.
	 * All popup screens will be displayed by the HMI.
	 * The user confirmation will be notified by the request response of the application
	 * 
	 * @throws PhoneException
     *          Throws {@code PhoneException} if no device is connected or invalid parameter is passed.
	 */
	public void showPairDeviceScreen() throws PhoneException;
}
