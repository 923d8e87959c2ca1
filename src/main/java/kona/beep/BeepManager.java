/*
 * Lazily loads one Beep implementation by class name and hands the cached instance to every
 * caller. A load failure is only logged and null is returned, so callers must check for null; the
 * next call tries the load again.
 */
package kona.beep;

import com.quavorio.logger.SystemLogger;

/**
 * BeepManager:
 * This is factory class which provides the beep 
 * 
 * @see kona.beep.BeepException
 *
 */
public class BeepManager
{
	private static Beep beepImpl = null;
	private static String BEEP_IMPL_CLASS = "com.quavorio.beep.BeepImpl";
	
	private BeepManager()
   {
   }
	/**
	 * Gets BeepManagerImpl
	 * 
	 * @return object of beepInterface
	 * 
	 */
   public static Beep getBeep()
   {
	   
	   	if (beepImpl == null)
	   	{
	   		try
			{
				// A class that loads but does not implement Beep raises ClassCastException, which
				// no catch block here handles.
				beepImpl = (Beep) Class.forName(BEEP_IMPL_CLASS).newInstance();
			}
			catch (InstantiationException e)
			{
				SystemLogger.LOGGER.error("Exception: " + e);
			}
			catch (IllegalAccessException e)
			{
				SystemLogger.LOGGER.error("Exception: " + e);
			}
			catch (ClassNotFoundException e)
			{
				SystemLogger.LOGGER.error("Exception: " + e);
			}
			catch (SecurityException e)
			{
				SystemLogger.LOGGER.error("Exception: " + e);
			}
	   	}
	   	return beepImpl;
   }
}
