package kona.lockout;

import com.quavorio.logger.SystemLogger;

/**
 * This class is used to get unique handle for lock out component.
 * 
 */
public class LockoutManager {
	// implementation of lockout handle.
	private static Lockout lockoutImpl = null;
	private static String LOCKOUT_IMPL_CLASS = "com.quavorio.lockout.LockoutImpl";

	// private constructor.
	private LockoutManager()
	{		
	}
	
	/**
	 * This is static method returns the singleton instance of lockout handle.
	 * @return
	 * 
	 * @throws LockoutException
	 */
	public static Lockout getLockout() throws LockoutException {
		// Only the generic handler throws LockoutException. The specific failures are logged and
		// null is returned, so a later call tries again.
		if (lockoutImpl == null) {
			try {
				// The implementation class needs a public no-argument constructor and must
				// implement Lockout.
				lockoutImpl = (Lockout) Class.forName(
				LOCKOUT_IMPL_CLASS).newInstance();
			} catch (InstantiationException e) {
				SystemLogger.LOGGER.error("Exception: "+e);
			} catch (IllegalAccessException e) {
				SystemLogger.LOGGER.error("Exception: "+e);
			} catch (ClassNotFoundException e) {
				SystemLogger.LOGGER.error("Exception: "+e);
			} catch (SecurityException e) {
				SystemLogger.LOGGER.error("Exception: "+e);
			} catch (Exception e) {
				SystemLogger.LOGGER.error("Exception: "+e);
				throw new LockoutException();
			}
		}
		return lockoutImpl;
	}
}
