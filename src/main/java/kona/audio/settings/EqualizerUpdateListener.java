package kona.audio.settings;

/**
 * Each update delivers an Equalizer holding all three levels.
 */
public interface EqualizerUpdateListener 
{
   /**
    * onEquaelizerUpdate is notified on change in 
    * equalizer level
    * @param equalierLevel
    */
   public void onEquaelizerUpdate(Equalizer equalierLevel);
}
