package kona.phone;

/**
 * PhoneException will be thrown to indicate any invalid parameter during any function 
 * invocation.
 * 
 * Note that RuntimeException is not thrown in case of internal error as these may be caught to attempt restarting of Phone service.
 * And hence calling function not aware of any error internal to Phone engine. 
 * If ServiceTimedOut occurs during any function call then apps should attempt re-intialising
 * of Phone handle. 
 *
 */
public class PhoneException extends Exception {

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
    public PhoneException(String message) {
        // The message is what callers see from getMessage when the phone service rejects a call.
        super(message);
    }
    
    /**
     * default constructor
     */
    public PhoneException() {
    }

}
