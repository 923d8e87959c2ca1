/*
 * Makes remote calls through the inherited client to fetch the data log, fetch the histogram and
 * clear the histogram. The constructor connects once, and each method sends an empty parameter map
 * and turns any failure into a TelematicException.
 */
package com.quavorio.service.fiat.telematics;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;

import java.util.HashMap;

import kona.automotive.TelematicException;

/**
 * Client for the HistoLogger service methods that provide
 * the histogram and the data log.
 */

public class Services extends BaseClient {
    public static final String BUS_NAME = "com.quavorio.service.HistoLogger";

    public static final String OBJECT_PATH = "/com/quavorio/service/HistoLogger";
    
    public Services(){
    	// A connect failure is swallowed here, so construction never reports it.
    	try {
    		connect();
    	} catch (SvcIpcException ex) {    		
    	}
    }
 
    public String getDataLog() throws  TelematicException {
    	HashMap parameters = new HashMap();	
		String results = null;

    	try {
    		// The reply is cast to String, so a reply of another type throws ClassCastException,
    		// which the catch below also turns into TelematicException.
    		results = (String) client.invoke("getDataLog",parameters, true, false, 5000);
    	}catch (Exception ex) {
	    	// The caught exception is dropped, so callers get no cause.
	    	throw (new TelematicException());
	    }
    	return results;
    } 
    
    public String getHistogram() throws TelematicException {
    	HashMap parameters = new HashMap();	
		String results = null;

    	try {
    		results = (String) client.invoke("getHistogram",parameters, true, false, 5000);
    	}catch (Exception ex) {
	    	throw (new TelematicException());
	    }
    	 return results;
    }
    
    public void clearHistogram() throws TelematicException {
    	HashMap parameters = new HashMap();	
    	try {
    		// Unlike the getters, this uses the two-argument invoke and ignores any reply.
    		client.invoke("clearHistogram",parameters);	
    	}catch (Exception ex) {
	    	throw (new TelematicException());
	    }
    }
   
}
