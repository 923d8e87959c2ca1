/*
 * Singleton receiver for callState signals from the telephony service that hands each signal's
 * callStateInfo list to every registered call. It stays subscribed only while its call list is
 * non-empty. addCall subscribes when adding to an empty list, removeCall unsubscribes after the
 * last call is removed, and ifRegistered prevents a double subscription.
 */
package com.quavorio.service.fiat.telephony;

import com.quavorio.svcipc.SignalObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class CallStateObserver  extends SignalObserver {

	private ArrayList calls    = new ArrayList();
	private static CallStateObserver callStateObserver = null;
	TelephonyServiceClient serviceClient = null;
	boolean ifRegistered = false;
	
	/**
	 * A failed connect is swallowed, so getInstance still returns an observer.
	 */
	private CallStateObserver() {
		super("callState", true);
		serviceClient = TelephonyServiceClient.getInstance();
		try {
			serviceClient.connect();
		} catch (Exception e) {
			// connection failures are ignored here
		}
		
	}
	
	public static CallStateObserver getInstance(){
		if(null == callStateObserver){
			callStateObserver = new CallStateObserver();
		}
		return callStateObserver;
	}
	
	public void addCall(CallImpl call){
		if(this.calls.size() == 0){
			addSigObserver();
		}
		if(this.calls != null && !this.calls.contains(call)){
			this.calls.add(call);
		}
	}
	public void removeCall(CallImpl call){
		if(this.calls != null && this.calls.contains(call)){
			this.calls.remove(call);
			if(this.calls.size() == 0){
				removeSigObserver();
			}			
		}
	}
	
	private void addSigObserver(){
		if(!ifRegistered){
			serviceClient.addSignalObserver(this);
			ifRegistered = true;
		}
	}
	
	private void removeSigObserver(){
		if(ifRegistered){
			serviceClient.removeSignalObserver(this);
			ifRegistered = false;
		}
	}

	/**
	 * Only HashMap parameters are handled; the same list goes to each call, which picks out its
	 * own entries.
	 */
	public void notify(Object parameters) {
		ArrayList callStateInfo = null;
		if(null != calls && parameters instanceof HashMap){
			HashMap res_received = (HashMap)parameters;
			callStateInfo = (ArrayList) res_received.get("callStateInfo");
			if(calls != null){
			    ListIterator listIter = calls.listIterator();
				while (listIter.hasNext()) {
					CallImpl clImpl = (CallImpl) listIter.next();
					clImpl.onCallStateReceived(callStateInfo);
				}
			}
		}
		
	}

}
