/*
 * Drives one VR session through the shared VR service and checks the current state code before
 * each request. The constructor registers this object with the service as its session and session
 * listener and starts the shared event thread; the service then pushes state changes through
 * update. requestVRSession asks the service to start VR and reports whether VR is enabled.
 * startSession sends the initial data or the next recognition step, and setSessionDetails
 * continues a waiting session. closeSession either stops a waiting recognition or closes VR.
 * States this class sets itself are queued to the event manager, so the application listener hears
 * of them on that thread.
 */
package com.quavorio.vr;

import com.quavorio.service.SvcIpcException;
import com.quavorio.service.vr.VRService;
import com.quavorio.utils.PlatformUtils;

import java.util.HashMap;

import kona.speech.vr.CredentialException;
import kona.speech.vr.Session;
import kona.speech.vr.SessionStateException;
import kona.speech.vr.SpeechRecognizerException;
import kona.speech.vr.SpeechRecognizerListener;

/**
 * 
 *Implementation of the VR Session APIs
 * {@link kona.speech.vr.Session Session} 
 *
 */

public class SessionImpl implements Session, SessionListener {

	ServiceImpl service = null;
	VRService vrService = null;
	// numeric session state codes; 7 is the closed state
	private int state = CLOSED;
	private boolean isRunning = false;
	Thread thread = null;
	/**
	 * Set by startSession and reused as the off-board flag by setSessionDetails.
	 */
	boolean isOffBoard = false;
	/**
	 * Must be true before an off-board startSession; a close answered with error code 0 resets it
	 * to false.
	 */
	boolean isOffBoardAllowed = false;

	private VRManagerImpl vrManagerImpl = null;

	public SessionImpl(ServiceImpl service, VRManagerImpl vrManagerImpl)
			throws SvcIpcException {
		vrService = VRService.getInstance();

		vrService.setSessionListener(this);
		vrService.setSession(this);
		this.vrManagerImpl = vrManagerImpl;
		this.service = service;
		isRunning = true;

		// The event manager is a shared singleton, so each new session repoints it at this
		// session's objects; startEvents does nothing if its thread is already running.
		SessionEventManager.getInstance().setVR(this.vrManagerImpl, vrService,
				service);
		SessionEventManager.getInstance().startEvents();
	}

	public boolean requestVRSession() throws SessionStateException {
		// Only a closed session may request VR, and the request itself leaves state unchanged.
		if (state != CLOSED) {
			throw new SessionStateException();
		}

		boolean b_res = false;
		HashMap results = null;
		String appId = PlatformUtils.getInstance().getAppId();

		try {
			if (vrService != null) {
				System.out.println("invoking startVR");
				results = vrService.startVR(appId);
				System.out.println("after invoking startVR");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns true only when the reply's VREnabled value prints as exactly true; a failed call
		// or a missing key gives false.
		if (results != null) {
			try {
				String vREnabled = results.get("VREnabled").toString();
				if (vREnabled.equals("true")) {
					b_res = true;
				}
			} catch (Exception e) {
			}
		}

		return b_res;
	}

	public void setIsOffboardAllowed(boolean isOffboardAllowed) {
		this.isOffBoardAllowed = isOffboardAllowed;
	}

	public void startSession(boolean isOffBoard, String resURL)
			throws SessionStateException, SpeechRecognizerException, CredentialException {

		if (state != REQUESTED
				&& state != WAITING) {
			throw new SessionStateException();
		}

		// An on-board session needs a resource URL; an off-board one may pass null.
		if (!isOffBoard && resURL == null) {
			throw new NullPointerException(
					"resURL cannot be null when isOffBoard is false.");
		}

		// Off-board needs permission plus a secure service with credentials set. Permission
		// granted with a plain ServiceImpl still throws SpeechRecognizerException.
		if (isOffBoard) {
			if (!isOffBoardAllowed) {
				throw new SpeechRecognizerException(" OffBoard not allowed.");
			} else if (service instanceof SecureServiceImpl) {

				if (!((SecureServiceImpl) service).isCredentialsSet())
					throw new CredentialException("Credentials not set.");
			} else {
				throw new SpeechRecognizerException();
			}
		}
		this.isOffBoard = isOffBoard;
		HashMap results = null;
		// A waiting session moves on to the next recognition step. Otherwise the service is told
		// whether the session is off-board and then receives the initial data.
		if (state == WAITING) {
			HashMap parameters = new HashMap();
			parameters.put("result", "success");
			parameters.put("teFileName", resURL);
			parameters.put("appInstruction", "continue");
			parameters.put("offBoardSession", new Boolean(this.isOffBoard));

			try {
				results = vrService.invoke("appVRCB_RecognitionResultNext",
						parameters);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			HashMap parameters = new HashMap();
			parameters.put("teFileName", resURL);
			parameters.put("offBoardSession", new Boolean(isOffBoard));

			parameters.put("appInstruction", "continue");

			try {
				vrService.setIsOffBoard(isOffBoard);
				results = vrService.invoke("appVRCB_setInitData", parameters);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// State becomes CREATED even when the IPC call failed, since exceptions there are only
		// printed.
		state = CREATED;
		SessionEventManager.getInstance().addState(state);

	}

	public void closeSession(boolean playCancel) throws SessionStateException {
		if (state == CLOSED) {
			throw new SessionStateException("State is already closed.");
		} else if (state == WAITING && playCancel == false) {
			HashMap parameters = new HashMap();
			parameters.put("result", "success");
			parameters.put("teFileName", null);
			parameters.put("appInstruction", "stop");
			parameters.put("offBoardSession", new Boolean(false));

			HashMap results = null;
			try {
				results = vrService.invoke("appVRCB_RecognitionResultNext",
						parameters);
			} catch (Exception e) {
			}

			if (results != null) {
				try {
					String errcode_str = results.get("errorCode").toString();
					int errcode = Integer.parseInt(errcode_str);
					if (errcode == 0) {
						this.isOffBoardAllowed = false;

					}
				} catch (Exception e) {
				}
			}
			// Returns without changing state; the field changes only in update, startSession and
			// setSessionDetails.
			return;
		} else {

			HashMap parameters = new HashMap();
			// silentMode is the inverse of playCancel.
			if (playCancel == true)
				parameters.put("silentMode", new Boolean(false));
			else
				parameters.put("silentMode", new Boolean(true));

			HashMap results = null;
			try {
				results = vrService.invoke("appVRCB_closeVR", parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (results != null) {
				try {
					String errcode_str = results.get("errorCode").toString();
					int errcode = Integer.parseInt(errcode_str);
					if (errcode == 0) {
						this.isOffBoardAllowed = false;

					}

				} catch (Exception e) {
				}
			}
		}

	}

	public void setSessionDetails(String resURL) throws SessionStateException {
		if (state != WAITING) {
			throw new SessionStateException();
		}
		HashMap parameters = new HashMap();
		parameters.put("result", "success");
		parameters.put("teFileName", resURL);
		parameters.put("appInstruction", "continue");
		parameters.put("offBoardSession", new Boolean(this.isOffBoard));

		HashMap results = null;
		try {
			results = vrService.invoke("appVRCB_RecognitionResultNext",
					parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// As in startSession, RUNNING is set and queued whether or not the call succeeded.
		state = RUNNING;
		SessionEventManager.getInstance().addState(state);

	}

	public void addSpeechRecognizerListener(SpeechRecognizerListener l) {
		vrService.addSpeechRecognizerListener(l);
	}

	public void removeSpeechRecognizerListener() {
		vrService.removeSpeechRecognizerListener();
	}

	public int getState() {
		return state;
	}

	public void update(int state) {

		// Only UNAUTHORIZED is queued here, which makes the event thread send the stored
		// credentials; other pushed states only update the field.
		this.state = state;

		if (state == UNAUTHORIZED) {
			SessionEventManager.getInstance().addState(this.state);
		}

	}

}
