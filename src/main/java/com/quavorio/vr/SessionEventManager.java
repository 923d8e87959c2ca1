/*
 * Runs one background thread that takes integer session states off a queue in arrival order and
 * acts on each. addState appends under eventLock and wakes the thread, which drains the whole
 * queue while holding that lock. setVR must be called before states arrive, because dispatch uses
 * the manager, service and optional secure service it stores. CLOSED, CREATED and RUNNING go to
 * the manager's listener, and UNAUTHORIZED sends the stored credentials to the VR service.
 */
package com.quavorio.vr;

import com.quavorio.service.vr.VRService;

import java.util.HashMap;
import java.util.Vector;

import kona.speech.vr.Session;

/**
 * Class which manages the VR service event queuing and dispatching
 *
 */
public class SessionEventManager implements Runnable {

	private boolean isRunning = false;

	Vector eventQueue = new Vector();
	private Object eventLock = new Object();

	private Thread thread = null;
	private static SessionEventManager eventManager = null;
	private VRManagerImpl vrManagerImpl = null;
	private VRService vrService = null;
	private SecureServiceImpl secureService = null;
	/**
	 * Reason text for the next CLOSED notification; reset to empty after it is sent.
	 */
	private String reason = "";

	private SessionEventManager() {

	}

	public static SessionEventManager getInstance() {
		if (eventManager == null)
			eventManager = new SessionEventManager();
		return eventManager;
	}

	public void setVR(VRManagerImpl vrManagerImpl, VRService vrService,
			ServiceImpl service) {
		this.vrManagerImpl = vrManagerImpl;
		this.vrService = vrService;
		// Any other service type leaves this field as it was.
		if (service instanceof SecureServiceImpl)
			this.secureService = (SecureServiceImpl) service;

	}

	public void startEvents() {
		// Starts at most one thread; a call while a thread already exists does nothing.
		if (thread == null) {
			thread = new Thread(this);
			thread.setName("kona_VR");
			isRunning = true;
			thread.start();
		}

	}

	public void stopEvents() {
		// Cleared before the notify so the woken thread sees the flag and leaves both loops.
		// Dropping the thread reference lets a later startEvents create a new thread.
		isRunning = false;

		synchronized (eventLock) {
			try {
				eventLock.notify();
			} catch (Exception e) {
			}
		}
		try {
			if (thread != null)
				thread.interrupt();
			thread = null;

		} catch (Exception e) {
		}

	}

	public void updateEnd(String reason) {
		this.reason = reason;
	}

	public void addState(int state) {
		synchronized (eventLock) {

			eventQueue.add(new Integer(state));
			eventLock.notify();
		}
	}

	public void run() {
		while (isRunning) {
			synchronized (eventLock) {
				if (eventQueue.isEmpty()) {
					try {
						// A single wait, not a loop: if the queue is still empty on waking, the
						// inner loop does nothing and the outer loop waits again.
						eventLock.wait();
					} catch (Exception e) {
					}
				}

				while (isRunning && eventQueue.size() > 0) {

					int state = 0;

					Integer st = (Integer) eventQueue.firstElement();
					eventQueue.removeElementAt(0);
					state = st.intValue();
					// session state codes as used by SessionImpl
					if (state == Session.CLOSED) {
						vrManagerImpl.getListener().notifySessionState(state,
								reason);
						// Reset so a later close with no updateEnd call reports an empty reason.
						reason = "";
					}

					else if ((state == Session.CREATED
							|| state == Session.RUNNING) && vrManagerImpl.getListener() != null) {
						vrManagerImpl.getListener().notifySessionState(state,
								null);

					}

					if (state == Session.UNAUTHORIZED && secureService != null) {
						// Pass the offboard credentials to the VR service

						HashMap parameters = new HashMap();

						parameters.put("remoteQueryName",
								secureService.getQryName());

						parameters
								.put("hostName", secureService.gethostName());

						parameters.put("portNumber",
								secureService.getPortNumber());

						parameters.put("userName",
								secureService.getUserName());

						parameters.put("userPassword",
								secureService.getPassword());

						parameters.put("appInstruction",
								secureService.getAppinstruction());

						HashMap results = null;

						try {
							// This call runs while eventLock is held, so addState callers block
							// until it returns; its failures are ignored.
							results = vrService.invoke(
									"appVRCB_setOffboardParameters", parameters);
						
						} catch (Exception e) {
						}
					}
				}

			}

		}

	}

}
