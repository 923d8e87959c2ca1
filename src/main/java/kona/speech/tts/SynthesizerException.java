package kona.speech.tts;

/**
 * The SynthesizerException is a checked exception that should be thrown by clients that use the Synthesizer
 * APIs when the state is invalid or any other exception occurs. 
 *
 */
public class SynthesizerException extends Exception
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
    public SynthesizerException(String s, Throwable e)
    {
        // Keeps both the message and the cause, so the underlying failure appears in the stack
        // trace.
        super(s, e);
    }

    /** 
     * This constructor is provided to attach it to a message for easy debugging.
     * 
     * @param s
     *          the Exception is given the message.
     */
    public SynthesizerException(String s)
    {
        super(s);
    }
    
    /**
     * default constructor
     */
    public SynthesizerException()
    {
    }

    /**
     * This constructor is provided to attach it to a other Exception for easy debugging.
     * 
     * @param e
     *          the Exception is caused by another exception.
     */
    public SynthesizerException(Throwable e)
    {
        // Without a message, getMessage returns the text taken from the cause.
        super(e);
    }

}
