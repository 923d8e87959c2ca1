/*
 * Shows global popups through the HMI gateway service and relays their close signals to a single
 * application listener. drawPopup sends the message, optional button captions, timeout and
 * display-off flag, and records each returned popup id. A signal observer for globalPopupClosed
 * forwards a close only when its id is one this object recorded, so popups drawn elsewhere are
 * ignored. The listener field and the observer registration are changed and read under one lock.
 */
package com.quavorio.utils;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;

import java.util.HashMap;
import java.util.Vector;

import kona.utils.PopupWindowListener;

/**
 * Implementation of the Popup Window APIs {@link kona.utils.PopupWindow PopupWindow},
 * {@link kona.utils.PopupWindowListener PopupWindowListener} and 
 * {@link kona.utils.PopupWindowManager PopupWindowManager}.
 *
 */
public class PopupWindowImpl extends BaseClient {

	public static final String BUS_NAME = "com.quavorio.service.HMIGateWay";
	public static final String OBJECT_PATH = '/' + BUS_NAME.replace('.', '/');
	/**
	 * Ids are kept as strings so they compare equal to the string form of popupid in the close
	 * signal.
	 */
	private Vector popup_ids = new Vector();
	private PopupWindowListener popupWindowListener = null;

	public PopupWindowImpl()
	{
		try {
			// A failed connect is swallowed, so construction still completes.
			connect();
		} catch (SvcIpcException e) {
		}
	}

	public int drawPopup(String message, String btn1Caption,
			String btn2Caption, Integer timeout, Boolean showonDisplayoff)
			throws IllegalArgumentException {

		int popup_id = -1;
		if (message == null) {
			// A null message throws NullPointerException; timeout must also be non-null because it
			// is unboxed below.
			throw new NullPointerException();
		}
		int time = timeout.intValue();

		HashMap parameters = new HashMap();
		parameters.put("msg", message);
		if (btn1Caption != null)
			parameters.put("btn1Caption", btn1Caption);
		if (btn2Caption != null)
			parameters.put("btn2Caption", btn2Caption);
		parameters.put("timeout", new Long(time));
		parameters.put("showonDisplayoff", showonDisplayoff);
		HashMap results = null;
		try {
			/*
			 * Output parameters: displayGlobalPopupResult 
			 * 		map
			 * 			key:popupid
			 */
			results = (HashMap) client.invoke("displayGlobalPopup", parameters);
			// The id arrives wrapped in a displayGlobalPopupResult map; any failure in the call or
			// in parsing leaves the result at -1.
			results = (HashMap) results.get("displayGlobalPopupResult");
			if(results != null) {
	            String popup_id_str = results.get("popupid").toString();
	            if(popup_id_str != null)
	            {
	            	popup_id = Integer.parseInt(popup_id_str);
	            	// Stored only after parsing succeeds, so a non-numeric id is neither returned
	            	// nor tracked.
	            	popup_ids.add(popup_id_str);
	            }
			}
		} catch (Exception e) {
		}

		return popup_id;
	}
	
	Object popupStatusLock = new Object();
	
	public void addPopupWindowListener(PopupWindowListener popupWinListener) {
		synchronized (popupStatusLock) {
			// Replaces any earlier listener, because only one listener is held at a time.
			popupWindowListener = popupWinListener;
			try {
				client.addSignalObserver(this.popupStatusSignal);
			} catch (Exception e) {
			}
		}
	}

	public void deletePopupWindowListener() {
		synchronized (popupStatusLock) {
			popupWindowListener = null;
			try {
				client.deleteSignalObserver(this.popupStatusSignal);
			} catch (Exception e) {
			}	
		}
	}
	
	/*
	Signal Name : globalPopupClosed
	Parameter keys :  
	popupid
	reason
	btnPressed
	*/
	private SignalObserver popupStatusSignal = new SignalObserver(
			"globalPopupClosed", true) {
		public void notify(Object results) {
			HashMap hResults = (HashMap) results;
			String popupid = hResults.get("popupid").toString();
			String reason = hResults.get("reason").toString();
			String btnPressed = hResults.get("btnPressed").toString();
			if (popup_ids.contains(popupid)) {
				int popup_id = Integer.parseInt(popupid);
			
				// Runs under the same lock as add and delete, so the listener cannot be cleared in
				// the middle of a call; anything it throws is dropped.
				synchronized (popupStatusLock) {
					try {
						if (popupWindowListener != null) {
							popupWindowListener.notifyPopupClosed(popup_id, reason, btnPressed);
						}
					} catch (Throwable t) {
					}
				}
			}
		}
	};
}
