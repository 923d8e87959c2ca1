package kona.audio.settings;

/**
 * VolumeUpdateListener notify on change in volume
 * level & on/off of mute
 *
 */
public interface VolumeUpdateListener 
{
   /**
    * onVolumeUpdate is notified on change in 
    * volume
    */
   public void onVolumeUpdate(int volume);
   
   /**
    * Mute changes are reported separately from volume level changes.
    */
   public void onVolumeMuteUpdate(boolean isMute);
}
