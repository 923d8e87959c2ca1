package kona.automotive;

/**
 * This is the diagnostic response callback listener which should be regsitered
 * to recieve the diagnostic response
 *
 */

public interface DiagnosticResponseListener {
	
	/**
    * 
    * This is the callback function for the response data. This function should
    * be implemented by the application to process all the events or diagnostic result. 
    * 
    * @param respondCode - Deascription of TelematicManager.DIAGNOSTIC_ERROR/DIAGNOSTIC_RESPONSE/DIAGNOSTIC_SUCCESS
    * @param ecuID - Specific ECU for the Diagnostic
    * @param mode - Specific Diagnostic Mode like Read/Write
    * @param pId - Parameter Id of the corresponding Diagnostic mode
    * @param response - Response Data 
    * @param meta - Meta data
    * 
    */
	
	 void handleResponse(int respondCode, String ecuID, String mode, String pId, String response,String meta);
	

}
