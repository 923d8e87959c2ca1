package kona.audio.settings;

/**
 * BalanceFadeUpdateListener listen on change in balance & fade level
 * 
 *
 */
public interface BalanceFadeUpdateListener 
{
   /**
    * onBalanceUpdate is notified on change in 
    * Balance level
    * @param balance
    */
   public void onBalanceUpdate(int balance);
   /**
    * onFadeUpdate is notified on change in 
    * Fade level
    * @param fade
    */
   public void onFadeUpdate(int fade);
}
