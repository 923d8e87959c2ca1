package kona.platform;

/**
 * PlatformException will be thrown to indicate any invalid parameter during any function 
 * invocation, or that a function is not supported on this platform.
 * 
 * Note that RuntimeException is not thrown in case of internal error as these may be caught to attempt restarting of the platform service.
 * And hence calling function not aware of any error internal to the platform engine. 
 * If ServiceTimedOut occurs during any function call then apps should attempt re-intialising
 * of the platform handle. 
 *
 */
public class PlatformException extends Exception {

    /**
     * Fixed serial version so serialized instances stay compatible while the fields of this class
     * stay the same.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 
     * @param message
     * The detail message of the exception.
     */
    public PlatformException(String message) {
        super(message);
    }
    
    /**
     * default constructor
     */
    public PlatformException() {
    }

    /**
     * Wraps an underlying failure as a checked exception; without a message, the message is taken
     * from the cause.
     */
    public PlatformException(Throwable cause) {
        super(cause);
    }

    public PlatformException(String message, Throwable cause) {
        super(message, cause);
    }
}
