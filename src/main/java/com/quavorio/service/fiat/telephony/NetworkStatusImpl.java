/*
 * Reports the phone's network registration state as NetworkStatus codes, using the backend that
 * CallImpl.isEmbeddedPhoneServicePresent selects: the embedded phone service client or
 * CVPDemoServceManager. Construction connects that backend. getServiceState polls it through
 * getProperties. Adding the first listener registers a signal observer whose callbacks pass
 * through identifyStatus to onNetworkStatusChange, which hands the code to every listener. Each
 * method reads the flag again, but only the client chosen at construction is set, so the flag must
 * stay unchanged for this object's life.
 */
package com.quavorio.service.fiat.telephony;

import com.quavorio.svcipc.SignalObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import kona.KonaRuntimeException;

import zenlelio.telephony.NetworkStatus;
import zenlelio.telephony.NetworkStatusListener;
import zenlelio.telephony.TelephonyException;

public class NetworkStatusImpl implements NetworkStatus {
    /**
     * Listeners kept in insertion order; the list is created on the first add, and the contains
     * check skips duplicates.
     */
    private ArrayList networkListeners;
    /**
     * One observer serves all listeners; null means the next add must register a new one.
     */
    private SignalObserver ntwStatusSignalObserver;
    /**
     * Holds the last code passed to onNetworkStatusChange.
     */
    private int ntwStatus;
    private TelephonyServiceClient serviceClient;
    private CVPDemoServceManager  cvpServiceClient;
    
    public NetworkStatusImpl()
    {
    		init();
    }
    
    private void init()
    {
    	// Only one of serviceClient and cvpServiceClient is set here. A connection failure is
    	// rethrown unchecked as KonaRuntimeException, so construction fails outright.
    	if(CallImpl.isEmbeddedPhoneServicePresent)
    	{
	    	serviceClient = TelephonyServiceClient.getInstance();
	    	try {
				serviceClient.connect();
			} catch (Exception e) {
				throw new KonaRuntimeException(e);
			}
		}else
		{
			cvpServiceClient = CVPDemoServceManager.getInstance();
			try {
				cvpServiceClient.connect();
			} catch (Exception e) {
				throw new KonaRuntimeException(e);
			}
		}
    }

    public void addNetworkStatusListener(NetworkStatusListener networkListener) throws IllegalArgumentException
    {
        if(networkListeners == null)
            networkListeners = new ArrayList();
        if(networkListeners != null && !networkListeners.contains(networkListener))
        {
            networkListeners.add(networkListener);
            // Only an add made while no observer exists registers one; later listeners share it.
            if(ntwStatusSignalObserver == null)
            {
            		if(CallImpl.isEmbeddedPhoneServicePresent)
            		{
            			// Subscribes to the same name that getProperties requests, so pushed
            			// updates and polled reads both go through identifyStatus; a payload that
            			// is not a HashMap is ignored.
            			ntwStatusSignalObserver = new SignalObserver("networkRegistartionState", true){
				            public void notify(Object obj)
				            {
				                if(obj instanceof HashMap)
				                {
				                    HashMap received = (HashMap)obj;
				                    onNetworkStatusChange(identifyStatus(received));
				                }
				            }
            			};
				            
            			serviceClient.addSignalObserver(ntwStatusSignalObserver);
            		}else
            		{
            			ntwStatusSignalObserver = new SignalObserver("networkStatus", true){
            				public void notify(Object obj)
            				{
            					if(obj instanceof HashMap)
            					{
            						HashMap received = (HashMap)obj;
            						onNetworkStatusChange(identifyStatus(received));
            					}
            				}
            			};
            			
            			cvpServiceClient.addSignalObserver(ntwStatusSignalObserver);
            		}
            }
        }
    }

    public void removeNetworkStatusListener(NetworkStatusListener networkListener)
        throws IllegalArgumentException
    {
        if(networkListeners != null && networkListener != null)
        {
            networkListeners.remove(networkListener);
            // The observer is unregistered only once no listener remains. Clearing the field lets
            // a later add subscribe again.
            if(networkListeners.size() == 0 && ntwStatusSignalObserver != null)
            {
            		if(CallImpl.isEmbeddedPhoneServicePresent)
            			serviceClient.removeSignalObserver(ntwStatusSignalObserver);
            		else
            			cvpServiceClient.removeSignalObserver(ntwStatusSignalObserver);

                ntwStatusSignalObserver = null;
            }
       }
    }

    /**
     * Requests a single property by passing a map whose props entry is a one-item list, then
     * returns the reply unchanged. An unconnected embedded client returns null, which
     * identifyStatus turns into STATE_OUT_OF_COVERAGE.
     */
    private HashMap getProperties()
    {
    		HashMap params = new HashMap();
    		ArrayList propsList = new ArrayList();
    		
    		if(CallImpl.isEmbeddedPhoneServicePresent)
    		{
    			propsList.add("networkRegistartionState");
    			params.put("props",propsList);
    			return serviceClient.invoke("getProperties", params);
    		}else
    		{
    			propsList.add("networkStatus");
    			params.put("props",propsList);
    			return cvpServiceClient.invoke("getProperties", params);
    		}
    }

    // Only CDMA (or an unspecified protocol) is supported
    public int getServiceState(String protocol)
        throws IllegalArgumentException, TelephonyException
    {
        // A null protocol is accepted; any other name than CDMA, compared case-sensitively, is
        // refused.
        if(protocol != null && !protocol.equals("CDMA"))
            throw new TelephonyException("Not Supported by implementation.");
        return identifyStatus(getProperties());
    }

    /**
     * Stores the code, then calls each listener in list order on the thread that delivered the
     * change.
     */
    private void onNetworkStatusChange(int ntwState)
    {
        ntwStatus = ntwState;
        if(networkListeners != null)
        {
            ListIterator listIter = networkListeners.listIterator();
            while(listIter.hasNext()) 
            {
                NetworkStatusListener nsl = (NetworkStatusListener)listIter.next();
                nsl.notifyServiceStatusChanged(ntwStatus);
            }
        }
    }

    // Maps the service's state string to a status code: 0 registered, 1 not registered, 2 unavailable, 3 searching
    private int identifyStatus(HashMap response)
    {
    		// Embedded replies carry the value under state, and CVP replies carry it under
    		// networkStatus. A null reply or a missing value gives STATE_OUT_OF_COVERAGE. So does
    		// any string that is not listed: PHONE_REGSTATE_ROAMING gives STATE_FULL_SERVICE,
    		// while an unlisted value such as PHONE_REGSTATE_DENIED reaches the final return. On
    		// the CVP side, voiceOnly maps to STATE_LIMITED_SERVICE and dataOnly to
    		// STATE_SEARCHING.
    		if(CallImpl.isEmbeddedPhoneServicePresent)
    		{
    			System.out.println("NetworkStatusImpl: Embedded response "+response);
	        if(response != null)
	        {
	        		String ntwStatus = ((String)response.get("state"));
	        		System.out.println("NetworkStatusImpl: status "+ntwStatus);
	        		if(ntwStatus == null)
	        			return STATE_OUT_OF_COVERAGE;
	            if (ntwStatus.equals("PHONE_REGSTATE_NOT_REGISTERED"))
	                return STATE_LIMITED_SERVICE;
	            if (ntwStatus.equals("PHONE_REGSTATE_SEARCHING"))
	                return STATE_SEARCHING;
	            if (ntwStatus.equals("PHONE_REGSTATE_HOME") || ntwStatus.equals("PHONE_REGSTATE_ROAMING"))
	                return STATE_FULL_SERVICE;
	        	}
    		}else
    		{
    			System.out.println("NetworkStatusImpl: CVP response "+response);
    			if(response != null)
    			{
    				String ntwStatus = (String)response.get("networkStatus");
    				
    				if(ntwStatus == null)
    					return STATE_OUT_OF_COVERAGE;
    				
    				if(ntwStatus.equals("voiceOnly"))
    					return STATE_LIMITED_SERVICE;
    				if(ntwStatus.equals("dataOnly"))
    					return STATE_SEARCHING;
    				if(ntwStatus.equals("voiceAndData"))
    					return STATE_FULL_SERVICE;
    			}
    		}
    		
            return STATE_OUT_OF_COVERAGE;
    }

}
