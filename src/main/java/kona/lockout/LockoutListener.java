package kona.lockout;

/**
 * Listener for Vehicle Lockout state changes.
 * 
 */
public interface LockoutListener {
	/**
	 * Notification of vehicle lockout state change.
	 * @param lockoutState indicates lockout state.
	 */
	void onLockoutStateChange(boolean lockoutState);
}
