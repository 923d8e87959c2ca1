/*
 * Callback for speed-adjusted volume being switched on or off and for level changes.
 */
package kona.audio.settings;

public interface SpeedAdjustedVolumeUpdateListener 
{
   public void onSpeedAdjustedVolumeToggel(boolean onOff);
   public void onSpeedAdjustedVolumeLevelUpdate(int SpeedAdjustedVolumeLevel);
}
