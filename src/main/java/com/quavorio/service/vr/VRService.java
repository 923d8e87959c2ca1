/*
 * Shared client for the AppManager service that starts voice-recognition sessions and turns
 * AppManager signals into callbacks. The callbacks go to the current SessionImpl, its
 * SessionListener, the VRSessionStateListener and the SpeechRecognizerListener. The constructor
 * connects, and when hasChanged reports the bus up, the four signal observers are subscribed once,
 * guarded by is_AppManagerSignalSubscribed. Each listener slot holds at most one listener,
 * replaced by its setter and cleared by its remove method, and every callback checks for null
 * first. startVR and invoke pass maps straight to client.invoke and return its reply map.
 */
package com.quavorio.service.vr;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;
import com.quavorio.vr.SessionImpl;
import com.quavorio.vr.SessionListener;

import java.util.HashMap;

import kona.speech.vr.Session;
import kona.speech.vr.SpeechRecognizerListener;
import kona.speech.vr.VRSessionStateListener;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

public class VRService extends BaseClient
{
	// The name of the D-Bus channel
	public static final String BUS_NAME = "com.quavorio.service.AppManager";
	// Object path of the AppManager service
	public static final String OBJECT_PATH = "/com/quavorio/service/AppManager";
	private VRSessionStateListener vrStateListener = null;
	private SessionListener sessionListener = null;
	private SpeechRecognizerListener speechRecogListener = null;
	/**
	 * Set after the observers are added, so a later bus-up event does not register them a second
	 * time.
	 */
	private boolean is_AppManagerSignalSubscribed = false;
	private static VRService service = null;
	private int vrServicestate = Session.CLOSED;
	boolean isOffBoard = false;
	SessionImpl sessionImpl = null;

	private VRService() throws SvcIpcException
	{
		connect();
	}

	/**
	 * Creates and connects the shared instance on first use. If connect throws, service stays null
	 * and the next call tries again.
	 */
	public static VRService getInstance() throws SvcIpcException
	{
		if (service == null)
		{
			service = new VRService();
		}
		return service;
	}

	public void setSessionListener(SessionListener sessionListener)
	{
		this.sessionListener = sessionListener;
	}

	public void setSession(SessionImpl sessionImpl)
	{
		this.sessionImpl = sessionImpl;
	}

	public void removeSessionListener()
	{
		this.sessionListener = null;
	}

	/**
	 * Passes any method name and argument map to the AppManager unchanged. The reply must be a
	 * HashMap, or the cast throws ClassCastException.
	 */
	public HashMap invoke(String methodName, HashMap arguments)
			throws DBusExecutionException, DBusException
	{
		return (HashMap) client.invoke(methodName, arguments);
	}

	public HashMap startVR(String applicationId) throws DBusExecutionException,
			DBusException
	{
		HashMap result = new HashMap();
		HashMap arguments = new HashMap();
		arguments.put("appId", applicationId);
		// The request carries only appId, and D-Bus errors reach the caller unwrapped.
		result = (HashMap) client.invoke("startVR", arguments);
		return result;
	}

	public void setIsOffBoard(boolean isOffBoard)
	{
		this.isOffBoard = isOffBoard;
	}

	@Override
	public void hasChanged(String bus, boolean up)
	{
		super.hasChanged(bus, up);
		// Subscribe to the AppManager signals once the service is available
		if (up == true)
		{
			if (!is_AppManagerSignalSubscribed)
				subscribeToSignals();
		}
	}

	// Session states used below: 1 opened, 3 offboard, 6 processing, 7 closed
	private void subscribeToSignals()
	{
		client.addSignalObserver(new SignalObserver("appVR_appInitialise", true)
		{
			@Override
			public void notify(Object arg1)
			{
				// appVR_appInitialise
				HashMap result = (HashMap) arg1;
				// Unboxing throws if the signal lacks initOffboardAllowed, and then no listener
				// hears REQUESTED.
				boolean isOffboardAllowed = (Boolean) result
						.get("initOffboardAllowed");
				if (sessionImpl != null)
				{
					sessionImpl.setIsOffboardAllowed(isOffboardAllowed);
				}
				if (sessionListener != null)
				{
					sessionListener.update(Session.REQUESTED);
				}
				if (vrStateListener != null)
				{
					vrStateListener.notifySessionState(
							Session.REQUESTED, null);
				}
			}
		});

		client.addSignalObserver(new SignalObserver(
				"appVR_getOffboardParameters", true)
		{
			@Override
			public void notify(Object arg1)
			{
				if (sessionListener != null)
				{
					// The signal's payload is ignored; the signal only reports UNAUTHORIZED to the
					// session listener.
					sessionListener.update(Session.UNAUTHORIZED);
				}
			}
		});

		client.addSignalObserver(new SignalObserver("appVR_sessionEnd", true)
		{
			@Override
			public void notify(Object arg1)
			{
				// appVR_sessionEnd
				if (sessionListener != null || vrStateListener != null)
				{
					String endReason = null;
					String errorReason = null;
					// The reason text is endReason alone or endReason:errorReason, so "timeout"
					// with "noAudio" gives "timeout:noAudio". An errorReason without an endReason
					// is dropped, and a null payload leaves the text empty.
					String sessionEndReason = "";
					if(arg1 != null)
					{
					HashMap result = (HashMap) arg1;
					errorReason = (String) result.get("errorReason");
					endReason = (String) result.get("endReason");
					if (endReason != null)
					{
						sessionEndReason = endReason;
						if (errorReason != null)
							sessionEndReason += ":" + errorReason;
					}
					}
					// The state listener hears the close only while the session is not already
					// closed (7), which avoids a duplicate close. The session listener, if set, is
					// updated every time.
					if (vrStateListener != null && sessionImpl != null
							&& sessionImpl.getState() != Session.CLOSED)
						vrStateListener.notifySessionState(
								Session.CLOSED, sessionEndReason);
					if (sessionListener != null)
						sessionListener.update(Session.CLOSED);
				}
				// Runs even when no listener is set, so offboard use is switched off after every
				// session end.
				if (sessionImpl != null)
				{
					sessionImpl.setIsOffboardAllowed(false);
				}
			}
		});

		client.addSignalObserver(new SignalObserver(
				"appVR_setRecognitionResult", true)
		{
			@Override
			public void notify(Object arg1)
			{

				// Offboard use is switched back on for any recognition result, before the listener
				// check.
				if (sessionImpl != null)
				{
					sessionImpl.setIsOffboardAllowed(true);
				}
				if (speechRecogListener != null)
				{
					HashMap result = (HashMap) arg1;
					String recognizedData = (String) result
							.get("recognitionResult");
					boolean isoffBoarkRecog = (Boolean) result
							.get("offboardRecog");
					// Offboard results pass the raw text. The session listener hears WAITING
					// before the recognizer callback, and the state listener hears it after.
					if (isoffBoarkRecog)
					{
						if (sessionListener != null)
							sessionListener.update(Session.WAITING);

						speechRecogListener
								.offboardcommandRecognized(recognizedData);
						if (vrStateListener != null)
							vrStateListener.notifySessionState(
									Session.WAITING, null);
					}
					else
					{
						// Onboard results carry the command index as text
						try
						{
							// A non-numeric result such as "play" throws here, and the catch drops
							// it silently, so no listener is called.
							int commandid = Integer.parseInt(recognizedData);
							if (sessionListener != null)
								sessionListener
										.update(Session.WAITING);

							speechRecogListener
									.onboardcommandRecognized(commandid);
							if (vrStateListener != null)
								vrStateListener.notifySessionState(
										Session.WAITING, null);
						}
						catch (Exception e)
						{
						}
					}
				}
			}
		});
		is_AppManagerSignalSubscribed = true;
	}

	public void setVRStateListener(VRSessionStateListener sessionStateListener)
	{
		this.vrStateListener = sessionStateListener;
	}

	public void removeVRSessionStateListener()
	{
		vrStateListener = null;
	}

	public void addSpeechRecognizerListener(
			SpeechRecognizerListener speechRecognizerListener)
	{
		this.speechRecogListener = speechRecognizerListener;
	}

	public void removeSpeechRecognizerListener()
	{
		speechRecogListener = null;
	}
};
