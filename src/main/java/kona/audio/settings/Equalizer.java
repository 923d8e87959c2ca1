/*
 * Mutable holder for bass, mid and treble levels, passed to and from AudioSettingManager and to
 * EqualizerUpdateListener; no range is enforced on any level.
 */
package kona.audio.settings;

/**
 * Equalizer contain different level of 
 * Bass,Mid,Treble
 *
 */
public class Equalizer 
{
   /**
    * 0 is the value each level keeps when the no-argument constructor is used.
    */
   private int bass =0;
   private int mid =0;
   private int treble =0;
   public Equalizer()
   {
   }
   public Equalizer(int bass,int mid,int treble)
   {
      this.bass = bass;
      this.mid = mid;
      this.treble = treble;
   }
   public int getBass()
   {
      return bass;
   }
   public void setBass(int bass)
   {
      this.bass = bass;
   }
   public int getMid()
   {
      return mid;
   }
   public void setMid(int mid)
   {
      this.mid = mid;
   }
   public int getTreble()
   {
      return treble;
   }
   public void setTreble(int treble)
   {
      this.treble = treble;
   }
}
