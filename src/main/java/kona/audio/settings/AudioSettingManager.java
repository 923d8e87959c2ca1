/*
 * Provides one shared audio settings object by loading an implementation class by name and casting
 * it to this class. Every settings method here throws AudioManagerException, so real behaviour
 * comes only from a loaded subclass that overrides them. Callers get the instance through
 * getAudioSettingManager, then use its volume, mute, balance, fade, equalizer and speed-adjusted
 * volume getters, setters and listener registration. The cached static instance is the only shared
 * state.
 */
package kona.audio.settings;

import kona.audio.AudioManagerException;

/**
 * AudioSettingManager:
 * AudioSettingManager is the factory class for AudioSettingManagerImpl
 */
public class AudioSettingManager
{
   /**
    * Holds the instance that every caller gets back; it is null until the first load succeeds.
    */
   private static AudioSettingManager audioSettingManagerImpl;
   /**
    * Fully qualified name given to Class.forName; the named class must extend this one for the
    * cast in getAudioSettingManager to succeed.
    */
   private static final String AUDIO_SETTING_MANAGER_IMPL_PATH="com.quavorio.audio.settings.AudioSettingManagerImpl";
   /**
    * Protected so the reflectively loaded subclass can call it, while other code obtains the
    * instance through getAudioSettingManager.
    */
   protected AudioSettingManager()
   {
   }
   
   /**
    * Get the singleton instance 
    */
   public static AudioSettingManager getAudioSettingManager() throws AudioManagerException
   {
      // Only the first successful creation is cached. After a failure the field stays null and the
      // next call tries again.
      if(audioSettingManagerImpl == null)
      {
    	  try 
	      {
			// The class is loaded by name at run time, so this class has no compile-time
			// dependency on the implementation. A class that is missing or cannot be instantiated
			// or accessed becomes an AudioManagerException.
			Class audioSettingManagerClass = Class.forName(AUDIO_SETTING_MANAGER_IMPL_PATH);
			// newInstance needs an accessible no-arg constructor. If the loaded class does not
			// extend AudioSettingManager, the cast throws ClassCastException, which none of the
			// catch blocks below handle.
			audioSettingManagerImpl = (AudioSettingManager)audioSettingManagerClass.newInstance();
	      } 
    	  catch (ClassNotFoundException e) 
	      {
			e.printStackTrace();
			// All three failures end the same way: the trace is printed and the caller gets the
			// same generic message, so the cause type shows only in the printed trace.
			throw new AudioManagerException("Requested service not available");
		  } 
    	  catch (InstantiationException e) 
	      {
			e.printStackTrace();
			throw new AudioManagerException("Requested service not available");
		  } 
    	  catch (IllegalAccessException e) 
    	  {
			e.printStackTrace();
			throw new AudioManagerException("Requested service not available");
		}
      }
      return audioSettingManagerImpl;
   }

   /**
    * Get the system volume.
    * @return the volume value.
    */
   public int getVolume() throws AudioManagerException
   {
	   // Each setting method in this base class throws this exception, so a caller gets a value
	   // only when the loaded subclass overrides the method.
	   throw new AudioManagerException("Not Implemented");
   }
   /**
    * Set the system volume. 
    * @param volume
    * @throws AudioManagerException if not implemented
    */
   public void setVolume(int volume) throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   /**
    * Registration takes one listener, but the matching unregister method takes no argument, so it
    * cannot name a particular listener.
    */
   public void registerVolumeUpdateListener(VolumeUpdateListener l) throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void unregisterVolumeUpdateListener()throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   
   public boolean isMute() throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void switchMute(boolean switchto) throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public int getBalance()throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public int getFade()throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void setBalanceFade(int balance, int fade)throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void setBalance(int balance)throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void setFade(int fade)throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void registerBalanceFadeUpdateListener(BalanceFadeUpdateListener l)throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void unregisterBalanceFadeUpdateListener()throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   
   /**
    * Returns an Equalizer, a mutable holder of bass, mid and treble levels.
    */
   public Equalizer getEqualizer()throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void setEqualizer(Equalizer eq)throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void registerEqualizerUpdateListener(EqualizerUpdateListener l)throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void unregisterEqualizerUpdateListener() throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   
   public  boolean isSpeedAdjustedVolumeOn() throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public int getSpeedAdjustedVolumeLevel() throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void switchSpeedAdjustedVolume(boolean onOff) throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void setSpeedAdjustedVolumeLevel(int varience) throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void registerSpeedAdjustedVolumeUpdateListener(SpeedAdjustedVolumeUpdateListener l) throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
   public void unregisterSpeedAdjustedVolumeUpdateListener() throws AudioManagerException
   {
	   throw new AudioManagerException("Not Implemented");
   }
}
