package com.quavorio.service.tts;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.svcipc.SignalObserver;
import com.quavorio.tts.SynthesizerPermission;

import java.util.HashMap;
import java.util.Hashtable;

import kona.speech.tts.SynthesizerException;
import kona.speech.tts.TTSPlayStateListener;

/**
 * Client for the text-to-speech service. It keeps the last readout handle per domain, so
 * play-state signals reach the listener only for readouts started through this instance.
 */
public class SynthesizerImpl extends BaseClient
{
	// Public static members
	public static final String BUS_NAME = "com.quavorio.service.TextToSpeechService";
	/**
	 * The path is derived from the bus name: "com.quavorio.service.TextToSpeechService" becomes
	 * "/com/quavorio/service/TextToSpeechService".
	 */
	public static final String OBJECT_PATH = "/"
			+ BUS_NAME.replace('.', '/');

	/**
	 * Maps each domain to the handle of its latest accepted readout. A new readout in the same
	 * domain replaces the earlier handle.
	 */
	private Hashtable ttsHandle = new Hashtable();
	private TTSPlayStateListener listener = null;

	// Private members
	private int SUCCESS = 0;

	/**
	 * A failed connect is only printed, and the object is still constructed.
	 */
	public SynthesizerImpl()
	{
		try
		{
			this.connect();
		}
		catch (SvcIpcException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Converts text in the specified domain to speech.
	 * 
	 * @param domain
	 *            - A String that specifies the message domain. Legally
	 *            specified domain should be a standard defined constant or a
	 *            user specified domains
	 * @param message
	 *            - A string that contains message in SSML format
	 * @param appPriority
	 *            - In case multiple applications make TTS request, the
	 *            application priority will determine which request to be
	 *            serviced first. A value of 1 requests high importance
	 * @return - true if the readout was accepted by the service, false
	 *         otherwise
	 * @throws SynthesizerException
	 *             when the domain is not supported or an unexpected error
	 *             occurs.
	 * @throws NullPointerException
	 *             when the domain or the message specified is null.
	 */
	public Boolean ttsReadout(String domain, String SSML, Integer appPriority)
			throws SynthesizerException
	{

		// The permission check runs before argument validation, so a caller without permission
		// fails here even when passing null arguments.
		SynthesizerPermission permission = new SynthesizerPermission("tts");
		permission.checkPermission();

		// Check SSML for NULL values, throw NullPointerException if NULL values
		// are detected
		if (domain == null || SSML == null)
		{
			throw new NullPointerException();
		}

		// Check for the definition of message in the specified domain
		if (domain.equals("EMAIL") == true || domain.equals("SMS") == true
				|| domain.equals("TMC") == true)
		{
			// throw an exception as the domains are not supported in the
			// present
			// implementation
			throw new SynthesizerException("The domain " + domain
					+ " is not supported in present implementation.");
		}

		String appImp = null;
		// Contruct svcipc call
		HashMap hm = new HashMap();
		hm.put("readoutType", domain);
		hm.put("data", SSML);
		hm.put("dataIsFile", new Boolean(false));
		hm.put("respondWithHandle", new Boolean(true));
		// appPriority is unboxed, so a null priority throws NullPointerException. Only 1 maps to
		// "high"; every other value, including 0, maps to "low".
		if (appPriority.intValue() == 1)
			appImp = "high";
		else
			appImp = "low";
		hm.put("appImportance", appImp);

		try
		{
			// Invoke the method which invokes the TTS-specific tool
			HashMap hm2 = (HashMap) client.invoke("ttsReadout", hm);
			// The service reports its result code as a Long. Any failure in the call or the casts
			// ends as a SynthesizerException without a message.
			int resCode = ((Long) hm2.get("code")).intValue();
			if (resCode == SUCCESS)
			{
				Long hTTS = (Long) hm2.get("handle");
				ttsHandle.put(domain, hTTS);
				return new Boolean(true);
			}
			else
			{
				// A rejected readout stores no handle, so an earlier handle for this domain, if
				// any, stays in place.
				return new Boolean(false);
			}

		}
		catch (Exception e)
		{
			throw new SynthesizerException();
		}

	}

	/**
	 * Aborting is allowed only for a domain that has had a readout accepted by this instance.
	 */
	public void ttsAbort(String domain) throws SynthesizerException
	{
		SynthesizerPermission permission = new SynthesizerPermission("tts");
		permission.checkPermission();

		// get TTS handle to check if the TTS read is in progress
		Long hTTS = (Long) ttsHandle.get(domain);
		if (hTTS == null)
		{
			throw new SynthesizerException("The specified type is not played.");
		}

		try
		{
			// Contruct svcipc call
			HashMap hm = new HashMap();
			hm.put("readoutType", domain);

			// Invoke the method which invokes the TTS-specific tool
			HashMap hm2 = (HashMap) client.invoke("ttsAbort", hm);
			int resCode = ((Long) hm2.get("code")).intValue();
			if (resCode != SUCCESS)
			{
				String msg = (String) hm2.get("description");
				throw new SynthesizerException(msg);
			}
		}
		catch (SynthesizerException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SynthesizerException();
		}

	}

	/**
	 * Guards the listener field and the observer registration, so notify never sees a listener
	 * change halfway through.
	 */
	Object SignalPlayStateLock = new Object();

	public void addTTSPlayStateListener(TTSPlayStateListener listener)
	{
		SynthesizerPermission permission = new SynthesizerPermission("tts");
		permission.checkPermission();

		synchronized (SignalPlayStateLock)
		{

			// Only one listener is kept; adding a new one replaces the previous one.
			this.listener = listener;
			client.addSignalObserver(ttsPlayStateSignal);
		}
	}

	public void removeTTSPlayStateListener()
	{
		SynthesizerPermission permission = new SynthesizerPermission("tts");
		permission.checkPermission();

		synchronized (SignalPlayStateLock)
		{
			listener = null;
			client.deleteSignalObserver(ttsPlayStateSignal);
		}
	}

	/**
	 * The handle is matched against the stored handles of all domains. Any Throwable from the
	 * listener is swallowed, so the signal thread keeps running.
	 */
	private SignalObserver ttsPlayStateSignal = new SignalObserver(
			"ttsPlayState", true)
	{
		public void notify(Object o)
		{
			HashMap hm2 = (HashMap) o;
			String state = (String) hm2.get("state");
			Long handle = (Long) hm2.get("handle");
			synchronized (SignalPlayStateLock)
			{

				try
				{
					// Only forward states of readouts started by this instance
					if (listener != null)
					{
						if (ttsHandle.containsValue(handle))
							listener.notifyTtsState(state);
					}
				}
				catch (Throwable t)
				{
				}
			}
		}
	};

}
