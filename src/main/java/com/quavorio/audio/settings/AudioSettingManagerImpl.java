/*
 * Reads and changes audio settings through the audio mixer service that the constructor obtains.
 * Only the master volume talks to the mixer directly: a synchronous "getProperties" request reads
 * it, and an asynchronous "adjustVolume" request changes it. Every other setting is passed up to
 * the superclass. The register methods keep one listener of each kind in a field. Registering a
 * volume listener also attaches an observer that forwards MEDIA volume signals from the mixer to
 * that listener.
 */
package com.quavorio.audio.settings;

import com.quavorio.service.SvcIpcException;
import com.quavorio.service.media.AudioMixerService;
import com.quavorio.svcipc.SignalObserver;

import java.util.ArrayList;
import java.util.HashMap;

import kona.audio.AudioManagerException;
import kona.audio.settings.AudioSettingManager;
import kona.audio.settings.BalanceFadeUpdateListener;
import kona.audio.settings.Equalizer;
import kona.audio.settings.EqualizerUpdateListener;
import kona.audio.settings.SpeedAdjustedVolumeUpdateListener;
import kona.audio.settings.VolumeUpdateListener;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

public class AudioSettingManagerImpl extends AudioSettingManager {

	/**
	 * Set once by the constructor; every mixer call in this class goes through this handle.
	 */
	private AudioMixerService service=null;

	private BalanceFadeUpdateListener balanceFadeUpdateListener = null;
	private VolumeUpdateListener volumeUpdateListener;
	private SpeedAdjustedVolumeUpdateListener speedAdjustedVolumeUpdateListener;
	private EqualizerUpdateListener equalizerUpdateListener;

	/**
	 * If the service cannot be reached, construction fails with the IPC error wrapped as an
	 * AudioManagerException.
	 */
	public AudioSettingManagerImpl() throws AudioManagerException {
		try{
			service=AudioMixerService.getService();
		} catch (SvcIpcException e) {
			throw new AudioManagerException(e);
		}
	}

	/**
	 * Asks only for the "volumeLevel" property, as {"props": ["volumeLevel"]}. The reply nests
	 * speaker to source to a Long, so {volumeLevel: {BACK_L_SPKR: {MEDIA: 12}}} gives 12. A null
	 * reply gives 0. A reply without those keys ends in a NullPointerException, which is not
	 * wrapped.
	 */
	@Override
	public int getVolume() throws AudioManagerException {
		int volumeLevel=0;
		HashMap props=new HashMap();
		ArrayList names=new ArrayList();
		names.add("volumeLevel");
		props.put("props",names);
		try {
			HashMap hmResult=(HashMap)service.invoke("getProperties",props);
			if(hmResult!=null){
				System.out.println("Volume Level object :::: "+hmResult.get("volumeLevel").getClass());
				HashMap speakerVolumes=(HashMap)hmResult.get("volumeLevel");
				HashMap volumeAudioSource=(HashMap)speakerVolumes.get("BACK_L_SPKR");
				Long vl=((Long)volumeAudioSource.get("MEDIA"));
				// intValue keeps the low 32 bits of the Long the mixer returns.
				volumeLevel=vl.intValue();
			}
		} catch (DBusExecutionException e) {
			throw new AudioManagerException(e);
		} catch (DBusException e) {
			throw new AudioManagerException(e);
		}
		return volumeLevel;
	}

	/**
	 * The value is sent as the "step" of an asynchronous request for the MEDIA source as user
	 * "driver". The call returns before the mixer acts, so only errors raised while sending reach
	 * the caller.
	 */
	@Override
	public void setVolume(int VolumeLevel) throws AudioManagerException {
		HashMap props=new HashMap();
		props.put("user","driver");
		props.put("step",new Integer(VolumeLevel));
		props.put("source","MEDIA");
		try {
			service.invokeAsync("adjustVolume",props);
		} catch (DBusExecutionException e) {
			throw new AudioManagerException(e);
		} catch (DBusException e) {
			throw new AudioManagerException(e);
		}
	}

	/**
	 * From here to switchSpeedAdjustedVolume, each override only calls the superclass, so that
	 * behaviour is defined there and not by the mixer code above.
	 */
	@Override
	public int getBalance() throws AudioManagerException {
		return super.getBalance();
	}

	@Override
	public Equalizer getEqualizer() throws AudioManagerException {
		return super.getEqualizer();
	}

	@Override
	public int getFade() throws AudioManagerException {
		return super.getFade();
	}

	@Override
	public int getSpeedAdjustedVolumeLevel() throws AudioManagerException {
		return super.getSpeedAdjustedVolumeLevel();
	}

	@Override
	public boolean isMute() throws AudioManagerException {
		return super.isMute();
	}

	@Override
	public boolean isSpeedAdjustedVolumeOn() throws AudioManagerException {
		return super.isSpeedAdjustedVolumeOn();
	}

	@Override
	public void setBalance(int BalanceLevel) throws AudioManagerException {
		super.setBalance(BalanceLevel);
	}

	@Override
	public void setBalanceFade(int balanceLevel, int fadeLevel)
			throws AudioManagerException {
		super.setBalanceFade(balanceLevel, fadeLevel);
	}

	@Override
	public void setEqualizer(Equalizer equalizer)
			throws AudioManagerException {
		super.setEqualizer(equalizer);
	}

	@Override
	public void setFade(int fadeLevel) throws AudioManagerException {
		super.setFade(fadeLevel);
	}

	@Override
	public void setSpeedAdjustedVolumeLevel(int varience)
			throws AudioManagerException {
		super.setSpeedAdjustedVolumeLevel(varience);
	}

	@Override
	public void switchMute(boolean switchto) throws AudioManagerException {
		super.switchMute(switchto);
	}

	@Override
	public void switchSpeedAdjustedVolume(boolean onOff)
			throws AudioManagerException {
		super.switchSpeedAdjustedVolume(onOff);
	}

	/**
	 * Each register method replaces any listener stored before, so only the latest one of each
	 * kind is called.
	 */
	public void registerBalanceFadeUpdateListener(BalanceFadeUpdateListener listener) throws AudioManagerException {
		balanceFadeUpdateListener  = listener;
	}

	public void registerEqualizerUpdateListener(EqualizerUpdateListener listener) throws AudioManagerException {
		equalizerUpdateListener = listener;
	}

	public void registerSpeedAdjustedVolumeUpdateListener( SpeedAdjustedVolumeUpdateListener listener) throws AudioManagerException {
		speedAdjustedVolumeUpdateListener  = listener;
	}

	public void registerVolumeUpdateListener(VolumeUpdateListener listener) throws AudioManagerException {
		volumeUpdateListener  = listener;
		// Each registration attaches the same observer again. The listener is stored first, so a
		// signal that arrives right away already finds it.
		service.addObserver(volumeSignalObserver);
		
	}

	/**
	 * Handles the "muteStatus" signal. A mute_state of 1 reports muted, 0 reports unmuted, and any
	 * other value is ignored.
	 */
	private SignalObserver muteSignalObserver=new SignalObserver("muteStatus",true) {
		@Override
		public void notify(Object object) {
			HashMap mute =(HashMap)object;
			int m=(Integer)mute.get("mute_state");
			switch(m){
			case 0: //unmute
				volumeUpdateListener.onVolumeMuteUpdate(false);
				break;
			case 1: //mute
				volumeUpdateListener.onVolumeMuteUpdate(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the "volumeLevel" signal. Only a source equal to "MEDIA", ignoring case, is
	 * forwarded, with its Long "Level" cut to an int. No listener means nothing is called.
	 */
	private SignalObserver volumeSignalObserver=new SignalObserver("volumeLevel",true) {
		@Override
		public void notify(Object object) {
			HashMap volume=(HashMap)object;
			System.out.println("VOLUME OBSERVER : "+volume);
			String source = (String)volume.get("source");
			System.out.println("Source ::::::::"+source);
			if(source.equalsIgnoreCase("MEDIA")){
				System.out.println("ISNIDE CHECK  getting level "+volume.get("Level").getClass());
				int level =((Long)volume.get("Level")).intValue();
				if(volumeUpdateListener != null)
				volumeUpdateListener.onVolumeUpdate(level);
			}
		}
	};


}
