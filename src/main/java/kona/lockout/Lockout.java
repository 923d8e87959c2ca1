package kona.lockout;

/** 
 * The user interface for checking the state of the vehicle lockout and register
 * for notification of state changes.
 *
 */
public interface Lockout {
    /**
     * Register interest in changes to the vehicle lockout state. When the state changes all
     * clients that registered an interest are notified.
     * @param listener The listener interested in being notified of state changes
     * @throws LockoutException when the underlying platform error
     */
    void registerLockoutListener(LockoutListener listener) throws LockoutException;

    /**
     * Unregister interest in vehicle lockout state change
     * @param listener to be unregistered
     */
    void unregisterLockoutListener(LockoutListener listener);

    /**
     * Get the current vehicle lockout state. This should only be used in cases
     * where the state is required immediately. In most cases the unlockout listener should be
     * used instead.
     * @return flag indicating current vehicle lockout state (true == locked)
     * @throws LockoutException when the underlying platform error
     */
    boolean getLockoutState() throws LockoutException;
}
