package kona.speech.vr;

/**
 *
 *  class will be thrown to indicate any error in the SpeechRecognizer
 * invocation.
 * 
 * Note that RuntimeException is not thrown in case of internal error as these may be caught to attempt restarting of VR service.
 * And hence calling function not aware of any error internal to VR engine. 
 * If ServiceTimedOut occurs during any function call then apps should attempt re-intialising
 * of VR handle. 
 */

public class SpeechRecognizerException extends Exception
{
    /**
     * Fixed serial version so serialized instances stay compatible while the fields of this class
     * stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This constructor is provided to derive any subclass for nested functionality.
     * 
     * @param s
     *          the Exception is given the message.
     * @param e
     *          this signifies that it is caused by some other exception as well.
     */
    public SpeechRecognizerException(String s, Throwable e)
    {
        // Keeps both the message and the cause, so the underlying recognizer failure appears in
        // the stack trace.
        super(s, e);
    }

    /**
     * This constructor is provided to attach a message.
     * 
     * @param s
     *          the Exception is given the message.
     */
    public SpeechRecognizerException(String s)
    {
        // The message is what callers see from getMessage.
        super(s);
    }
    
    /**
     * default constructor	
     */
    public SpeechRecognizerException()
    {
    }

    /**
     * This constructor is provided to attach it to a other Exception for easy debugging.
     * 
     * @param e
     *          the Exception is caused by another exception.
     */
    public SpeechRecognizerException(Throwable e)
    {
        // Without a message, getMessage returns the text taken from the cause.
        super(e);
    }
}
