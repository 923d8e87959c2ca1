/*
 * Creates outgoing calls and turns callState signals from the phone backend into incoming and
 * outgoing call notifications for registered listeners. Construction connects the backend that
 * CallImpl.isEmbeddedPhoneServicePresent selects. The first listener added registers one shared
 * observer, which is removed again when the last listener leaves. callList, keyed by phone number,
 * ties the observer to newCall: ringing signals add CallImpl entries, and dialing signals look up
 * stored calls and mark each one notified after announcing it. release drops the listeners and the
 * call map and disconnects the backend client.
 */
package com.quavorio.service.fiat.telephony;

import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;

import java.util.ArrayList;
import java.util.HashMap;

import kona.KonaRuntimeException;

import zenlelio.telephony.Call;
import zenlelio.telephony.CallSessionException;
import zenlelio.telephony.NetworkStatus;
import zenlelio.telephony.TelephonyManager;
import zenlelio.telephony.TelephonyManagerListener;

import me.regexp.RE;

public class TelephonyManagerImpl implements TelephonyManager {
	 private ArrayList telephonyListeners;
	 private NetworkStatus networkStatus;
	 private SignalObserver signalObserver;
	 /**
	  * Maps a phone number string to its Call; release sets it to null and newCall recreates it.
	  */
	 private HashMap callList = new HashMap();
	 private TelephonyServiceClient serviceClient;
	 private CVPDemoServceManager cvpserviceClient;
	 
	 public TelephonyManagerImpl()
	 {
	 		// A connection failure is rethrown unchecked as KonaRuntimeException; afterwards only
	 		// the selected client field is non-null.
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
				cvpserviceClient = CVPDemoServceManager.getInstance();
				try {
					cvpserviceClient.connect();
				} catch (Exception e) {
					throw new KonaRuntimeException(e);
				}
			}
	 }

	    public void addTelephonyManagerListener(TelephonyManagerListener telephonyListener)
	        throws IllegalArgumentException
	    {
	        if(telephonyListeners == null)
	            telephonyListeners = new ArrayList();
	        if(telephonyListener == null )
	            throw new IllegalArgumentException();
	        if(telephonyListener != null && !telephonyListeners.contains(telephonyListener))
	        {
	            telephonyListeners.add(telephonyListener);
	            // Only the first successful add registers the observer, subscribed to callState on
	            // the active backend.
	            if(signalObserver == null)
	            {
	                signalObserver = new SignalObserver("callState", true){
					public void notify(Object obj)
					{
					    // Signals are handled only for the embedded backend; with the CVP backend
					    // the observer is registered, but every notification is dropped here.
					    if(!CallImpl.isEmbeddedPhoneServicePresent)
                        return;
                        
						//If Listeners are removed
					    if((telephonyListeners != null && telephonyListeners.size()==0))
					        return;
					    
					    if(obj instanceof HashMap)
					    {
					    		try {
									HashMap res_received = (HashMap) obj;
									// callStateInfo holds one map per call with callId, callState
									// and number. A missing callId or callState throws, and the
									// outer catch then skips the rest of that list.
									ArrayList response = (ArrayList) res_received.get("callStateInfo");
									
									for (int i = 0; i < response.size(); i++) {
										HashMap callStateinfo = (HashMap) response.get(i);
										String callid = callStateinfo.get("callId").toString();
										String callStatus = ((String) callStateinfo.get("callState"));
										String number = ((String) callStateinfo.get("number"));
										if (callStatus.equals("CALL_STATE_RINGING")) {
										    //Skip invalid phone number / id
	                                        if(number == null || callid == null || number.length() == 0 || callid.length() == 0)
	                                            continue;
	                                            
											try {
												// An id that is not an integer, such as abc, throws
												// NumberFormatException; the exception is printed
												// and only that entry is skipped.
												int i_callid = Integer.parseInt(callid);
    	                                		CallImpl existingCall = (CallImpl) callList.get(number);
    	                                		// A repeated ringing signal with the same number and
    	                                		// id is ignored, so listeners hear of the call once.
    	                                		// A new id for the same number replaces the stored
    	                                		// call.
    	                                		if (existingCall != null) 
    	                                		{
    		                                    	//Call already exists
    		                                    		if (existingCall.getCallId() == i_callid)
    		                                    			continue;
    		                                    		else
    		                                    			callList.remove(number);
    	                                		}
    											
    											// A CallSessionException from this constructor is
    											// printed and the entry is skipped without notifying
    											// any listener.
    											Call currentCall = new CallImpl(number, true, i_callid);
    											callList.put(number, currentCall);
    											for (int index = 0; index < telephonyListeners.size(); index++) {
    												((TelephonyManagerListener) telephonyListeners.get(index)).notifyIncomingCall(currentCall);
    											}
											} catch (NumberFormatException e) {
												e.printStackTrace();
											} catch (CallSessionException e) {	
												e.printStackTrace();
											}
										} else {
											if (callStatus.equals("CALL_STATE_DIALING")) {
											    //Skip invalid phone number / id
    				                        if(number == null || callid == null || number.length() == 0 || callid.length() == 0)
    				                            continue;
    				                        
												// Only numbers already in callList are announced,
												// whether newCall or an earlier ringing signal
												// stored them; a dialing signal for an unknown
												// number is ignored.
												CallImpl currentCall = (CallImpl) callList.get(number);
												
												//Avoid redundant notification if request is sent from application
												if (currentCall != null && !currentCall.isNotified()) 
												{
													for (int index = 0; index < telephonyListeners.size(); index++) {
														((TelephonyManagerListener) telephonyListeners.get(index)).notifyOutgoingCall(currentCall);
													}
													
													currentCall.setNotified(true);//Otherwise the call is notified again
												}
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}					    	
					    }
					}
	                };
	                
	                if(CallImpl.isEmbeddedPhoneServicePresent)
	                		serviceClient.addSignalObserver(signalObserver);
	                else
	                	cvpserviceClient.addSignalObserver(signalObserver);
	            }
	        }
	    }

	    public void removeTelephonyManagerListener(TelephonyManagerListener telephonyListener)
	        throws IllegalArgumentException
	    {
	        // When the last listener leaves, the shared observer is unregistered and cleared, so a
	        // later add subscribes again.
	        if(telephonyListener == null)
	            throw new IllegalArgumentException();
	        
	        if(telephonyListeners != null)
	        {
	            telephonyListeners.remove(telephonyListener);
	            if(telephonyListeners.size() == 0 && signalObserver != null)
	            {
	                if(CallImpl.isEmbeddedPhoneServicePresent)
		                serviceClient.removeSignalObserver(signalObserver);
		            else
		            	cvpserviceClient.removeSignalObserver(signalObserver);
	                signalObserver = null;
	            }
	        }
	    }

	    public NetworkStatus getNetworkStatus()
	    {
	        // Created on first request and then reused; the NetworkStatusImpl connects its own
	        // backend client in its constructor.
	        if(networkStatus == null)
	            networkStatus = new NetworkStatusImpl();
	        return networkStatus;
	    }

	    public Call newCall(String address)
	        throws IllegalArgumentException, CallSessionException
	    {
	        checkAddressGrammer(address);
	        // release sets callList to null, so the map is recreated here when the manager is used
	        // again after release.
	        if(callList == null) {
	            callList = new HashMap();
	        }

	        // The map key is the address after CallImpl.replace with + and an empty string, while
	        // the new CallImpl gets the original address. A second newCall with the same key
	        // returns the stored call.
	        String number = CallImpl.replace(address, "+","");
	        Call currentCall = (Call)callList.get(number);
	        if(currentCall == null)
	        {
	            currentCall = new CallImpl(address, false);
	        }
            
	        callList.put(number, currentCall);

	        return currentCall;
	    }

		private void checkAddressGrammer(String address) throws IllegalArgumentException
		{
			if (address == null)
				throw new IllegalArgumentException("Address for making call cant be null.");
			 
			 // Accepts one or more characters drawn from digits, *, # and +, in any order: *123#
			 // and +12+3 pass, while an empty string or 12 34 fails.
			 RE PHONENUM_REGEX = new RE("^[\\d\\*#\\+][\\d\\*#\\+]*$");
			 if(!PHONENUM_REGEX.match(address))
			 	throw new IllegalArgumentException("Address grammar check failure.");
		}

	    public void release()
	    {
	        telephonyListeners = null;
	        callList = null;
	        try {
				// The embedded client is a shared singleton, so disconnecting it here also
				// disconnects a NetworkStatusImpl that uses it. A disconnect failure is printed
				// rather than thrown.
				if(CallImpl.isEmbeddedPhoneServicePresent)
	        	{
	        		serviceClient.disconnect();
	        	}
	        	else
	        	{
	        		cvpserviceClient.disconnect();
	        	}
	        	
			} catch (SvcIpcException e) {
				e.printStackTrace();
			}
	    }
	    
	    /**
	     * Maps the first entry with a recognized callState to a Call constant, for example
	     * CALL_STATE_DIALING to Call.STATE_IN_PROGRESS. Unrecognized entries are skipped, and -1
	     * means none matched, as with an empty list.
	     */
	    private int identifyCallState(ArrayList response)
	    {
		    for(int i=0; i < response.size(); i++)
		    {
		    	HashMap callStateinfo = (HashMap)response.get(i);
		    	String callid = callStateinfo.get("callId").toString();
		    	String callStatus = ((String)callStateinfo.get("callState"));
		    	String number = ((String)callStateinfo.get("number"));
		    	
		    	if (callStatus.equals("CALL_STATE_IDLE"))
		    	{
		    		return Call.STATE_IDLE;
		    	}else if (callStatus.equals("CALL_STATE_ACTIVE"))
		    	{
		    		return Call.STATE_ACTIVE;
		    	}else if (callStatus.equals("CALL_STATE_RINGING"))
		    	{
		    		return Call.STATE_RECEIVED;
				}else if (callStatus.equals("CALL_STATE_TERMINATED"))
				{
					return Call.STATE_RELEASED;
				}else if (callStatus.equals("CALL_STATE_DIALING"))
				{
					return Call.STATE_IN_PROGRESS;
				}
		    }
		return -1;
	    }
}
