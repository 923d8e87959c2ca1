package kona.speech.tts;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The TTS APIs are used for text to speech conversion in each system mode.
 */
public class Synthesizer {

    /**
     * The SYNTHESIZER_SMS specifies the SMS synthesize.
     */
    public static final String SYNTHESIZER_SMS      	       	= "SMS";	
    /**
     * The SYNTHESIZER_EMAIL specifies the EMAIL synthesize.
     */
    public static final String SYNTHESIZER_EMAIL      	       	= "EMAIL";	
    /**
     * The SYNTHESIZER_TMC specifies the TMC synthesize.
     */
    public static final String SYNTHESIZER_TMC            		= "TMC";
    /**
     * The SYNTHESIZER_PLAIN specifies the PLAIN synthesize.
     */
    public static final String SYNTHESIZER_PLAIN          		= "PLAIN";
	/**
     * The SYNTHESIZER_NAVIGATION specifies the NAVIGATION synthesize.
     */
    public static final String SYNTHESIZER_NAVIGATION    		= "NAVI"; 
	/**
	 * The PRIORITY_HIGH indicates that the system mode has a high priority.
	 */
    public static final int    PRIORITY_HIGH = 1;
	/**
	 * The PRIORITY_LOW indicates that the system mode has a low priority. 
	 */
    public static final int    PRIORITY_LOW = 0;

    /**
     * Implementation class and instance are set only in the private constructor; if either is
     * null, every public method throws SynthesizerException.
     */
    private static Class synthesizerImpl = null;
    private static String SYNTHESIZER_IMPL_CLASSPATH = "com.quavorio.service.tts.SynthesizerImpl";
    private static Synthesizer synthesizer = null;
    private static Object synthesizerImplInstance = null;
    /**
     * Domain of the last readout the implementation accepted; stop() aborts this domain and
     * returns at once while it is null.
     */
    private static String domain = null;

    private Synthesizer() {

        try {

            // Loaded by name so this API works without the implementation present; a load or
            // instantiation failure leaves the service marked as not available.
            synthesizerImpl = Class.forName(SYNTHESIZER_IMPL_CLASSPATH);
            synthesizerImplInstance = synthesizerImpl.newInstance();
        } catch (ClassNotFoundException e) {
            synthesizerImpl = null;
        } catch (InstantiationException e) {
            synthesizerImpl = null;
        } catch (IllegalAccessException e) {
            synthesizerImpl = null;
        }

    }

    /**
     * This method will be called to retrieve an object of Synthesizer 
     * class.
     * 
     * @return Synthesizer
     *          returns the Synthesizer object.
     */
    public static Synthesizer getInstance() {

        // The instance is created on first use and reused afterwards, so the implementation is
        // loaded only once.
        if ( synthesizer == null )
        {
            synthesizer = new Synthesizer();
        }
        
        return synthesizer;
    }

	/**
	 * This method render the text via TTS ion the Kona system.
	 * The domain and priority parameters need to be set to define under which conditional
	 * the text shall be rendered via TTS.
	 * 
	 * @param domain  	defines under which domain the text is to be rendered  
	 * @param text 		The text which shall be rendered by TTS 
	 * @param priority  defines the system priority under which the text should be rendered
	 * 					available priority levels:
	 * 					0:   low priority
	 * 					1:   high priority
	 * @return true if the text was accepted for rendering
	 * @throws SynthesizerException
	 *          Throws {@code SynthesizerException} 
     * 			if not possible to speak.
	 */

    public boolean speak(String domain, String text, int priority) throws SynthesizerException
    {
    	boolean ret = false;
    	
    	// Availability is checked first, so a missing service is reported before domain and
    	// priority are validated.
    	if (synthesizerImpl == null || synthesizerImplInstance == null)
    	{
    		throw new SynthesizerException("Service not available");
    	}
    	else if (domain.equals(SYNTHESIZER_EMAIL) ||
    			 domain.equals(SYNTHESIZER_NAVIGATION) ||
    			 domain.equals(SYNTHESIZER_SMS) ||
    			 domain.equals(SYNTHESIZER_TMC) ||
    			 domain.equals(SYNTHESIZER_PLAIN))
    	{
    		// Only PRIORITY_LOW (0) and PRIORITY_HIGH (1) are accepted; any other value is
    		// rejected before the implementation is called.
    		if (priority == PRIORITY_HIGH || priority == PRIORITY_LOW)
    		{
    			try {
	    			
    				// Priority is boxed because ttsReadout is looked up with (String, String,
    				// Integer) parameter types.
    				Object []obj = {domain, text, new Integer(priority)};
	    			// getDeclaredMethod matches only methods declared in the implementation class
	    			// itself with exactly these parameter types.
	    			Method m = synthesizerImpl.getDeclaredMethod("ttsReadout", String.class, String.class, Integer.class);
	    			
	    			if ( m != null )
	    			{
	    				// Only a true result records the domain, so stop() never aborts a readout
	    				// the implementation refused.
	    				ret = ((Boolean)m.invoke(synthesizerImplInstance, obj)).booleanValue();	    				
	    				if ( ret == true )
	    				{
		    				// remember the domain so that stop() can abort it
		    				Synthesizer.domain = domain;	    					
	    				}
	    			}
	    			
    			} catch (NoSuchMethodException e) {
    				// A missing method is reported as an exception; other reflection failures
    				// leave ret false, so speak returns false.
    				throw new SynthesizerException("Service not available");					
				} catch (IllegalArgumentException e) {					
				} catch (IllegalAccessException e) {					
				} catch (InvocationTargetException e) {
				}
    		}
    		else
    		{
    			throw new SynthesizerException("The priority is not correct.");	
    		}
    	}
    	else
    	{
    		// Domain matching is exact and case-sensitive; navigation uses the value NAVI, not the
    		// constant name.
    		throw new SynthesizerException("The domain is not correct.");
    	}
    	
    	return ret;
    }

    /**
	 * This function aborts the current call of TTS play.
	 * 
	 * @throws SynthesizerException
	 *          Throws {@code SynthesizerException}
	 */

    public void stop() throws SynthesizerException
	{
		if (synthesizerImpl == null || synthesizerImplInstance == null)
    	{
    		throw new SynthesizerException("Service not available");
    	}
		else if ( domain == null )
		{
			return;
		}
		else
		{
			try
			{
				// The stored domain is not cleared after the abort, so a later stop() aborts the
				// same domain again.
				Object []obj = {domain};
				Method m = synthesizerImpl.getDeclaredMethod("ttsAbort", String.class);
				
				if ( m != null )
				{
					m.invoke(synthesizerImplInstance, obj);
	    			
				}				
			}
			catch (IllegalArgumentException e) {					
				} catch (IllegalAccessException e) {					
				} catch (InvocationTargetException e) {
				} catch (NoSuchMethodException e) {
    				throw new SynthesizerException("Service not available");					
				}
		}
	}
    
    /**
	 * This function sets the listener
	 * Notifies the state of the TTS play to application. This callback function is not 
	 * supported when TTS play starts Microphone mute and Audio volume fade out for Speech portion.
	 * 
	 * @throws SynthesizerException
	 *          Throws {@code SynthesizerException}
	 */

	public void addTTSPlayStateListener(TTSPlayStateListener listener) throws SynthesizerException {
		if (synthesizerImpl == null || synthesizerImplInstance == null)
    	{
    		throw new SynthesizerException("Service not available");
    	}
		else
		{
			try
			{
				Object []obj = {listener};
				// The parameter type must be exactly TTSPlayStateListener in the implementation's
				// declaration for this lookup to succeed.
				Method m = synthesizerImpl.getDeclaredMethod("addTTSPlayStateListener", TTSPlayStateListener.class);
				
				if ( m != null )
				{
					m.invoke(synthesizerImplInstance, obj);
	    			
				}				
			}
			catch (IllegalArgumentException e) {					
				} catch (IllegalAccessException e) {					
				} catch (InvocationTargetException e) {
				} catch (NoSuchMethodException e) {
    				throw new SynthesizerException("Service not available");					
				}
		}
	}
	
	/**
	 * This function unsets the listener
	 * Notifies the state of the TTS play to application. This callback function is not 
	 * supported when TTS play starts Microphone mute and Audio volume fade out for Speech portion.
	 * 
	 * @throws SynthesizerException
	 *          Throws {@code SynthesizerException}
	 */

	public void removeTTSPlayStateListener() throws SynthesizerException {
		if (synthesizerImpl == null || synthesizerImplInstance == null)
    	{
    		throw new SynthesizerException("Service not available");
    	}
		else
		{
			try
			{
				Object []obj = {};
				Method m = synthesizerImpl.getDeclaredMethod("removeTTSPlayStateListener");
				
				if ( m != null )
				{
					m.invoke(synthesizerImplInstance, obj);
	    			
				}				
			}
			catch (IllegalArgumentException e) {					
				} catch (IllegalAccessException e) {					
				} catch (InvocationTargetException e) {
				} catch (NoSuchMethodException e) {
    				throw new SynthesizerException("Service not available");					
				}
		}
	}

}
