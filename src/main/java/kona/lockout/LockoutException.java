/*
 * Checked exception for lockout calls; its constructors pass a message, a cause or both straight
 * to Exception.
 */
package kona.lockout;

public class LockoutException extends Exception {
    public LockoutException() {
    }

    public LockoutException(String message) {
        super(message);
    }

    public LockoutException(Throwable cause) {
        super(cause);
    }

    public LockoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
