/*
 * Plays short system tones through the audio mixer service once the caller passes a "beep"
 * permission check. Only four tone names are accepted. ALRT_5 goes to the mixer as an alert and
 * the others as beeps.
 */
package com.quavorio.beep;

import com.quavorio.logger.SystemLogger;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.media.AudioMixerService;

import kona.beep.Beep;
import kona.beep.BeepException;

import org.freedesktop.dbus.exceptions.DBusException;

public class BeepImpl implements Beep
{

	@Override
	public void requestBeep() throws BeepException 
	{
		// With no argument, tone CONF_1 is played.
		requestBeep("CONF_1");
	}

	@Override
	public void requestBeep(String beep) throws BeepException 
	{
		BeepPermission permission = new BeepPermission("beep");		
		// The permission check runs before the name is checked, so an unknown name is rejected
		// only for callers who pass it.
		permission.checkPermission();
		if(!"CONF_1".equals(beep) && !"CONF_2".equals(beep) && !"CONF_3".equals(beep) && !"ALRT_5".equals(beep)){
			throw new BeepException(
					"Cannot play this tone");
		}
		try
		{
			if(!"ALRT_5".equals(beep))
				AudioMixerService.getService().requestBeep(beep);
			else
				AudioMixerService.getService().requestAlert(beep);
		} catch (DBusException e) {			
			SystemLogger.LOGGER.error("Request Beep:", e);
			throw new BeepException();
		} catch (SvcIpcException e) {
			SystemLogger.LOGGER.error("Request Beep:", e);
			throw new BeepException();
		} catch (Exception e) {
			SystemLogger.LOGGER.error("Request Beep:", e);
			throw new BeepException();
		}
	}

}
