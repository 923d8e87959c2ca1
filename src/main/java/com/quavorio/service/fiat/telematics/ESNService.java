/*
 * Queries a remote service through the BaseClient IPC client with "getProperties", passing a
 * "props" list that names one property. The reply maps each property name to a nested map holding
 * its fields. Any failure in the call or in reading the reply becomes a TelematicException.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;

import java.util.ArrayList;
import java.util.HashMap;

import kona.automotive.TelematicException;

/**
 * This is the ESNService class to get the ESN number
 *
 */
public class ESNService extends BaseClient{

	public static final String BUS_NAME = "com.quavorio.service.XMApp";
	public static final String OBJECT_PATH = "/com/quavorio/service/XMApp";
	
	/**
	 * Connection failures are ignored; later invoke calls then fail and surface as
	 * TelematicException.
	 */
	public ESNService(){
		try{
			connect();
		}catch(SvcIpcException ex){
		}
	}
	
	/**
	 * getESN method returns the ESN number
	 * </br>
	 * @exception TelematicException object 
	 * @return the ESN -String object
	 */
	public String getESN() throws TelematicException {
		
		HashMap parameters = new HashMap();
		ArrayList array = new ArrayList();
		array.add("ESN");
		parameters.put("props",array);
		
		String ESNvalue = null;
		HashMap results = null;
		
		try{
	    	// Any exception, including a failed cast of the reply, is turned into
	    	// TelematicException.
	    	results = (HashMap) client.invoke("getProperties", parameters);
	    	if (results.containsKey("ESN") == true) {
	    		HashMap keyPair = (HashMap) results.get("ESN");
	    		if (keyPair.containsKey("ESN") == true) {
	    			ESNvalue = (String) keyPair.get("ESN");
	    		}
	    	}
		}catch(Exception e){
			throw new TelematicException();
		}	
	    // Null when either the outer "ESN" entry or its inner "ESN" field is absent.
	    return ESNvalue;
	}

	/**
	 * getsubStatus method returns the subscription status
	 * </br>
	 * @exception TelematicException object 
	 * @return subStatus -int object
	 */
	public int getsubStatus() throws TelematicException{
		HashMap parameters = new HashMap();
		ArrayList array = new ArrayList();
		array.add("audioSubscriptionStatus");
		parameters.put("props",array);
		
		String subStatus = null;
				
		int result = -1;
		HashMap results = null;
		try{
	    	results = (HashMap) client.invoke("getProperties", parameters);
	    	if (results.containsKey("audioSubscriptionStatus") == true) {
	    		HashMap keyPair = (HashMap) results.get("audioSubscriptionStatus");
	    		if (keyPair.containsKey("subStatus") == true) {
	    			// toString accepts a non-string value, so an Integer 3 becomes "3".
	    			subStatus = keyPair.get("subStatus").toString();
	    			
	    		}
	    	}
		}catch(Exception e){
			throw new TelematicException();
		}	
		// Example: "2" gives 2, "x" gives -1 through the catch, and an absent field leaves the
		// initial -1.
		if (subStatus != null && subStatus != "") {
			try {
				result = Integer.parseInt(subStatus);
			} catch (Exception e) {
				result = -1;
			}
		}
	    return result;
	}
}
