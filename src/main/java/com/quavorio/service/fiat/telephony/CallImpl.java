/*
 * Represents one phone call over either the embedded telephony service or the CVP demo service, as
 * chosen by a static flag. connect dials and records the service's callId, accept and terminate
 * act on an incoming or active call, and getState queries the current state. State signals arrive
 * through the CallStateObserver singleton, which holds the call only while at least one session
 * listener is registered. onCallStateReceived then updates callState and callId and notifies the
 * listeners.
 */
package com.quavorio.service.fiat.telephony;

import com.quavorio.logger.SystemLogger;
import com.quavorio.svcipc.SignalObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import kona.KonaRuntimeException;

import zenlelio.telephony.Call;
import zenlelio.telephony.CallSessionException;
import zenlelio.telephony.CallSessionListener;
import zenlelio.telephony.MobileNetworkException;

public class CallImpl implements Call {

	private TelephonyServiceClient serviceClient;
	private CVPDemoServceManager cvpServiceClient;
	private SignalObserver callStateSignalObserver;
	
	private ArrayList callSessionListeners;
	private String number;
	/**
	 * The number with every '+' removed, so a service entry reporting "12" still matches a call
	 * made to "+12".
	 */
	private String copy_number = null;
	/**
	 * Release reason saved by terminate when it rejects a ringing call. It overrides the service's
	 * reason in the next release notification and is then reset to -1.
	 */
	private int rejectionReason = -1;
	/**
	 * Service call id. It is -1 until dial or a matching state entry supplies one, and it returns
	 * to -1 after a released state signal.
	 */
	private int callId = -1;
	private int callState = STATE_IDLE;
	private boolean isIncomming;
	private boolean isNotified = false;
	private CallStateObserver callStateObserver = null;
	
	/**
	 * init connects only the client the flag chooses at that moment, and each later method checks
	 * the flag again.
	 */
	public static boolean isEmbeddedPhoneServicePresent = true;

	public CallImpl(String number, boolean isIncomming)
			throws CallSessionException {
		this.number = number;
		copyNumber(number);
		this.isIncomming = isIncomming;
		this.isNotified = false;
		callStateObserver = CallStateObserver.getInstance();
		init();
	}

	public CallImpl(String number, boolean isIncomming, int callID)
			throws CallSessionException {
		this.number = number;
		copyNumber(number);
		this.isIncomming = isIncomming;
		this.callId = callID;
		this.isNotified = false;
		callStateObserver = CallStateObserver.getInstance();
		init();
	}

	private void copyNumber(String num) {
		copy_number = replace(num, "+", "");
	}

	/**
	 * Replaces every occurrence of search by scanning the unchanged input and shifting each
	 * position by totalAdd, the length change from earlier replacements. For ("+1+2", "+", "") add
	 * is -1: the '+' at 0 is removed, then the one at input index 2 is replaced at 2 - 1 = 1,
	 * giving "12".
	 */
	public static String replace(String input, String search, String replacement) {
		if (input == null || search == null || replacement == null) {
			throw new IllegalArgumentException(
					"StringUtil.replace( \"" + input + "\", \"" + search
							+ "\", \"" + replacement
							+ "\" ): given input parameters must not be null.");
		}

		int add = replacement.length() - search.length();
		int pos = 0;
		int totalAdd = 0;
		int replaceLength = search.length();
		StringBuffer replace = new StringBuffer(input);

		while ((pos = input.indexOf(search, pos)) != -1) {
			replace.replace(pos + totalAdd, (pos + totalAdd) + replaceLength,
					replacement);
			pos++;
			totalAdd += add;
		}
		return replace.toString();
	}
	
	/**
	 * Connects the singleton client for the chosen service and turns any failure into a
	 * CallSessionException, so the constructor fails too.
	 */
	private void init() throws CallSessionException {
		if (isEmbeddedPhoneServicePresent) {
			serviceClient = TelephonyServiceClient.getInstance();
			try {
				serviceClient.connect();
			} catch (Exception e) {
				throw new CallSessionException("Unable to connect to service", e);
			}
		} else {
			cvpServiceClient = CVPDemoServceManager.getInstance();
			try {
				cvpServiceClient.connect();
			} catch (Exception e) {
				throw new CallSessionException("Unable to connect to service", e);
			}
		}
	}
	
	public void addCallSessionListener(CallSessionListener callSessionListener)
			throws IllegalArgumentException {
		if (callSessionListeners == null) {
			callSessionListeners = new ArrayList();
		}
		
		// The call goes to the observer whenever the list is empty, before the null check below. A
		// null listener added to an empty list therefore still registers the call; the observer
		// ignores repeats.
		if(callSessionListeners.size() == 0){
			callStateObserver.addCall(this);
		}
				
		if (callSessionListener != null
				&& !callSessionListeners.contains(callSessionListener)) {
			callSessionListeners.add(callSessionListener);
		}
	}

	public void removeCallSessionListener(CallSessionListener callSessionListener)
			throws IllegalArgumentException {
		if (callSessionListeners != null && callSessionListener != null) {
			callSessionListeners.remove(callSessionListener);
			// Removing the last listener takes the call off the observer, so state signals stop
			// reaching it.
			if(callSessionListeners.size() == 0){
				callStateObserver.removeCall(this);
			}
		}
	}

	/**
	 * Handles one callStateInfo list from the observer; an entry set that decides nothing (-1)
	 * changes no state and notifies no one.
	 */
	public void onCallStateReceived(ArrayList response) {
		int state = identifyCallState(response);
		if (state == -1) {
			return;
		}

		callState = state;
		// Only the state signal ends the call's id; a getState query leaves it for that signal.
		if (state == STATE_RELEASED) {
			callId = -1;
		}
		if (callSessionListeners != null) {
            ListIterator listIter = callSessionListeners.listIterator();
			while (listIter.hasNext()) {
				CallSessionListener csl = (CallSessionListener) listIter.next();
                int reason_code = -1;
                // Only a release carries a reason; every other state is reported with -1. The end
                // reason is fetched from the service once per listener.
                if (callState == STATE_RELEASED) {
                HashMap result = serviceClient.invoke("getWENDReason", new HashMap());
                    String serviceNumber = result.get("serviceNumber").toString();
                    String reason = result.get("wendReason").toString();
                    // Only the four service codes listed in checkIfSpeech pass the service's
                    // reason through; any other code gives REASON_RELEASE_UNKNOWN_ERROR, and a
                    // reason saved by terminate overrides both. For example,
                    // terminate(REASON_RELEASE_USER_BUSY) on a ringing call makes the next release
                    // report REASON_RELEASE_USER_BUSY.
                    if(checkIfSpeech(serviceNumber)){
                      reason_code = Integer.parseInt(reason);
                    }
                    else{
                      reason_code = REASON_RELEASE_UNKNOWN_ERROR;
                    }

                    if(rejectionReason!=-1)
                      reason_code = rejectionReason;
                }
				csl.notifyStateChange(this, callState, CallSessionListener.EVENT_TERMINAL_LOCAL, reason_code);
			}
            // Cleared once all listeners are told, so a saved reason applies to one release only.
            rejectionReason = -1;
		}
	}


    private boolean checkIfSpeech(String service){

      int i_service = Integer.parseInt (service);
      if( ( i_service != 3)&&
          ( i_service != 17)&&
          ( i_service != 68)&&
          ( i_service != 32768))
        return false;
      return true;
    }

	private HashMap getProperties() {
		ArrayList propsList = null;
		HashMap params = new HashMap();
		propsList = new ArrayList();
		propsList.add("callState");
		params.put("props", propsList);
		HashMap response = cvpServiceClient.invoke("getProperties", params);
		return response;
	}

	public boolean isNotified() {
		return this.isNotified;
	}

	public int getCallId() {
		return this.callId;
	}

	public void setNotified(boolean isNotified) {
		this.isNotified = isNotified;
	}

	/**
	 * On the embedded path, identifyCallState scans the whole call list and may update callId; on
	 * the CVP path, the callState property is mapped. Both return -1 when nothing matches.
	 */
	public int getState() {
		if (isEmbeddedPhoneServicePresent) {
			HashMap result = serviceClient.invoke("getCallState",
					new HashMap());
			ArrayList callStateInfo = (ArrayList) result.get("callStateInfo");
			return identifyCallState(callStateInfo);
		} else {
			HashMap response = getProperties();
			return identifyCVPCallState(response);
		}
	}

	/**
	 * A fresh state query decides the action: a ringing call is rejected, anything else is ended
	 * with a 30 s timeout. On the embedded path, service errors are logged, not thrown.
	 */
	public void terminate(int reason) {
		if (isEmbeddedPhoneServicePresent) {
            try{
			if (getState() == STATE_RECEIVED) {
                if(reason==REASON_RELEASE_USER_BUSY || reason ==REASON_RELEASE_NO_ANSWER)
                    rejectionReason = reason;
				serviceClient.invoke("rejectIncomingCall", null);
			} else {
				serviceClient.invoke("endActiveCall", null, 30 * 1000);
			}
            }
            catch (KonaRuntimeException ex) {
                 SystemLogger.LOGGER.error("Exception: "+ex.toString());
            }
		} else {
			cvpServiceClient.invoke("endCall", null);
		}
	}

	/**
	 * A result code other than "0" throws MobileNetworkException; on the CVP path nothing is sent.
	 */
	public void accept() throws MobileNetworkException, CallSessionException {
		if (isEmbeddedPhoneServicePresent) {
			HashMap result = serviceClient.invoke("acceptIncomingCall", null,
					20 * 1000);
			String result_code = result.get("code").toString();
			int code = -1;
			if (result_code != null) {
				code = Integer.parseInt(result_code);
			}
			if (code != 0) {
				throw new MobileNetworkException();
			}
		} else {
			return;
		}
	}

	/**
	 * Refuses to dial while the service reports a call in use. It then dials with a 20 s timeout,
	 * requires result code 0 and stores the returned callId. The CVP path sends only the number
	 * and gets no callId.
	 */
	public void connect() throws MobileNetworkException, CallSessionException {

		HashMap param = new HashMap();
		param.put("number", number);

		if (isEmbeddedPhoneServicePresent) {
			HashMap input = new HashMap();
			ArrayList list = new ArrayList();
			list.add("inUseIndicator");
			input.put("props", list);
			HashMap resultProp = serviceClient.invoke("getProperties", input);
			HashMap inUseIndicator = (HashMap) resultProp.get("inUseIndicator");
			boolean flag = (Boolean) inUseIndicator.get("status");
			if (flag) {
				throw new CallSessionException("Already call in progress");
			}

			HashMap result = serviceClient.invoke("dial", param, 20 * 1000);
			String result_code = result.get("code").toString();
			int code = -1;
			if (result_code != null) {
				code = Integer.parseInt(result_code);
			}
			if (code != 0) {
				throw new MobileNetworkException();
			}

			String result_callId = result.get("callId").toString();
			if (result_callId != null) {
				callId = Integer.parseInt(result_callId);
			}

		} else {
			cvpServiceClient.invoke("call", param);
		}
	}

	public String getRemoteAddress() {
		return this.number;
	}

	/**
	 * Returns the result of the first entry that decides. A termination is matched by callId alone;
	 * onCallStateReceived then resets it to -1. Dialing and alerting entries for this number take
	 * over their callId. Active and ringing require the callId to match. Alerting alone returns
	 * nothing.
	 */
	private int identifyCallState(ArrayList response) {
		String callStatus = null;
		int i_callId = -1;
		String number = null;
		String callid = null;
		for (int i = 0; i < response.size(); i++) {
			HashMap callStateinfo = (HashMap) response.get(i);
			callid = callStateinfo.get("callId").toString();
			callStatus = (String) callStateinfo.get("callState");
			number = (String) callStateinfo.get("number");
			i_callId = Integer.parseInt(callid);

			if (callStatus.equals("CALL_STATE_TERMINATED") && callId == i_callId) {
				return STATE_RELEASED;
			}

			// Matches either the number as given or its '+'-free copy.
			if (this.number.equals(number) || (copy_number != null && copy_number.equals(number))) {
				if (callStatus.equals("CALL_STATE_DIALING")) {
					callId = i_callId;
					return STATE_IN_PROGRESS;
				} else if (callStatus.equals("CALL_STATE_ALERTING")) {
					callId = i_callId;
				}

				// Also reached for alerting after it took the id, but alerting matches neither
				// state below, so the scan moves on.
				if (callId == i_callId) {
					if (callStatus.equals("CALL_STATE_ACTIVE")) {
						return STATE_ACTIVE;
					}
					if (callStatus.equals("CALL_STATE_RINGING")) {
						return STATE_RECEIVED;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Maps the CVP callState string; a null response or an unrecognised string gives -1.
	 */
	private int identifyCVPCallState(HashMap response) {
		String callStatus = null;
		if (response != null) {
			callStatus = (String) response.get("callState");
			if (callStatus.equals("callIdle")) {
				return STATE_IDLE;
			} else if (callStatus.equals("callAnswered")) {
				return STATE_ACTIVE;
			} else if (callStatus.equals("callIncoming")) {
				return STATE_RECEIVED;
			} else if (callStatus.equals("callEnd")) {
				return STATE_RELEASED;
			} else if (callStatus.equals("callConnected")) {
				return STATE_IN_PROGRESS;
			}
		}
		return -1;
	}
}
