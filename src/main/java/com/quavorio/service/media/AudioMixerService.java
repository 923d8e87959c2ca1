/*
 * Client for the audio mixer bus service that sends confirmation beeps and information alerts as
 * asynchronous calls and passes other method calls and signal observers straight to the shared
 * client. getService creates and connects the single instance. Beeps depend on a touch-screen beep
 * setting, read from the personal configuration service on the first requestBeep call and then
 * kept current by beepSettingObserver.
 */
package com.quavorio.service.media;

import com.quavorio.service.BaseClient;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.personalconfig.PersonalConfigService;
import com.quavorio.svcipc.AsyncInvokeCallback;
import com.quavorio.svcipc.SignalObserver;
import com.quavorio.svcipc.SvcIpcTimeoutException;

import java.util.HashMap;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

public class AudioMixerService extends BaseClient {

	//===================================================================
	//
	// CLASS STATIC FIELDS and METHODS
	//
	//===================================================================	

	public static final String BUS_NAME = "com.quavorio.service.AudioMixerManager";

	public static final String OBJECT_PATH = "/com/quavorio/service/AudioMixerManager";

	private static AudioMixerService service = null;
	
	private PersonalConfigService configService = null;
	
    private boolean beepEnabled = false;

	private AudioMixerService() {
		super();
	}

	/**
	 * Acquires a reference to this service, caches it for future use,
	 * and attempts to connect to it. 
	 *
	 * @return AudioMixerService instance
	 * @throws SvcIpcException
	 */
	public static AudioMixerService getService() throws SvcIpcException {
		// The instance is cached only after connect returns; if connect throws, service stays null
		// and the next call tries again.
		if (service==null) {
			AudioMixerService s = new AudioMixerService();
			s.connect();
			service = s;
		}
		return service;
	}
	
	public void requestBeep(String inBeep) throws DBusException
    {    
        // configService marks whether setup has run; it is set only when the lookup succeeds, so a
        // failed lookup is retried on the next beep.
        if (configService == null)
        {
            // Lazy Instantiation Implementation:
            try
            {
                configService = PersonalConfigService.getPersonalConfigService();
            }
            catch (SvcIpcException e)
            {
                throw new DBusException(e.getMessage());
            }

            // The setting is read once here; after that the registered observer keeps beepEnabled
            // current.
            beepEnabled = configService.isBeepSeetingEnable();
            configService.registerSignalObserver(beepSettingObserver);
        }
        
        // When beeps are disabled, the request is dropped and the mixer is not called.
        if (beepEnabled)
        {
    		HashMap parameters=new HashMap();
    		parameters.put("type", inBeep);
    		try {
                // The empty callback ignores the reply; timeout and execution failures are
                // rethrown as DBusException carrying only the message.
                client.asyncInvoke("confirmationTone", parameters, new AsyncInvokeCallback(client) {});
            }  catch (SvcIpcTimeoutException e) {
                throw new DBusException(e.getMessage());
            }catch (DBusExecutionException e) {
                throw new DBusException(e.getMessage());
            }  
        }
    }
	
	public void requestAlert(String inAlert) throws DBusException
	{	    
	    HashMap parameters=new HashMap();
	    parameters.put("type", inAlert);
	    try
	    {
            // Alerts are sent whatever the beep setting is.
            client.asyncInvoke("informationAlert", parameters, new AsyncInvokeCallback(client) {});
        }
	    catch (SvcIpcTimeoutException e)
	    {
	        throw new DBusException(e.getMessage());
        }
	    catch (DBusExecutionException e)
        {
            throw new DBusException(e.getMessage());
        }
	}
	
	private  SignalObserver beepSettingObserver = new SignalObserver("touchScreenBeep", true) {
        @Override
        public void notify(Object obj) {
            HashMap results = (HashMap) obj;
            // Overwrites the flag that requestBeep checks, so later beeps follow the new setting.
            beepEnabled = (Boolean) results.get("touchScreenBeep");
        }
    };

	public void addObserver(SignalObserver signalObserver) {
		client.addSignalObserver(signalObserver);	
	}
	
	public void deleteObserver(SignalObserver observer) {
		client.deleteSignalObserver(observer);
	}	
	
	public Object invoke(String method, HashMap paramMap) throws DBusExecutionException, DBusException{
		return client.invoke(method, paramMap);
	}
	
	/**
	 * Uses the same empty callback as the beeps, so the reply is discarded.
	 */
	public void invokeAsync(String method, HashMap parameters) throws DBusExecutionException, DBusException{
		client.asyncInvoke(method, parameters, new AsyncInvokeCallback(client) {});
	}
}
