package kona.speech.vr;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The VRManager gives access to the speech recognition services and sessions
 * of the VR implementation, which is loaded by reflection.
 */

public class VRManager {

    /**
     * Created on the first getVRManager call and reused afterwards, so the implementation is
     * loaded only once.
     */
    private static VRManager vrManager = null;
    /**
     * Set only in the private constructor; null means the implementation could not be loaded, and
     * every method then throws SpeechRecognizerException.
     */
    private static Class vrManagerImpl = null;
    private static String VRMANAGER_IMPL_CLASSPATH = "com.quavorio.vr.VRManagerImpl";
    private static Object vrManagerImplInstance = null;

    // CONSTRUCTOR
    private VRManager( ) {
   
        try {

        	// Loaded by name so this API works without the implementation present; it needs an
        	// accessible no-argument constructor for newInstance.
        	vrManagerImpl = Class.forName(VRMANAGER_IMPL_CLASSPATH);
        	vrManagerImplInstance = vrManagerImpl.newInstance();

        } catch (ClassNotFoundException e) {
        	vrManagerImpl = null;
        } catch (InstantiationException e) {        
        	vrManagerImpl = null;
        } catch (IllegalAccessException e) {        
        	vrManagerImpl = null;
        }
    }

    /**VR manager supports following core functionalities:
     * 1) Get info about supported speech recognition services
     * 2) Create open speech session with one of the service
     *
     * @return vrmanager
     *          returns the VR manager's object.
     */
    public static VRManager getVRManager() {

        if ( vrManager == null )
        {
        	vrManager = new VRManager();
        }

        return vrManager;
    }

    /**
     * This function will return speech recognition service supported by vr engine.
     * 
     * @return available services
     * 			list of services which are registered with engine
     * @throws SpeechRecognizerException
     * 			Observable Exceptions raised	
     */
    public Service[] getSupportedServices() throws SpeechRecognizerException
    {
    	Service []ret = null;
    	
    	// A missing implementation is reported as an exception, while a failure inside the
    	// reflective call returns null.
    	if (vrManagerImpl == null || vrManagerImpl == null)
    	{
    		throw new SpeechRecognizerException("Service not available");
    	}
    	else
    	{
    		try {
    			Object []obj = {};
    			// getDeclaredMethod finds only a method declared in the implementation class
    			// itself, not an inherited one.
    			Method m = vrManagerImpl.getDeclaredMethod("getSupportedServices");
    			
    			if ( m != null )
    			{
    				// The implementation's result must be a Service array, and it is returned as
    				// is, possibly null.
    				ret = (Service [])m.invoke(vrManagerImplInstance, obj);    				
    			}
    			
    		} catch (NoSuchMethodException e) {
    			throw new SpeechRecognizerException("Service not available");					
			} catch (IllegalArgumentException e) {					
			} catch (IllegalAccessException e) {					
			} catch (InvocationTargetException e) {
			}
    	}
    	
    	return ret;
    }

    /**
     * This function will return a valid session which can be used by application to start listening.
     * 
     * @param service
     * 			Service object which is been created by user and it is one of the supported services.
     * @return current session
     * 			Session object returned for successful session opening. If NULL is returned then application needs to
     *          check if succesful session created or not.
     * @throws SpeechRecognizerException
     * 			Observable Exceptions raised	
	 * 			
	 */
	
	public Session getVRSession(Service service) throws SpeechRecognizerException
	{
		Session ret = null;
	

    	if (vrManagerImpl == null || vrManagerImpl == null)
    	{
    		throw new SpeechRecognizerException("Service not available");
    	}
    	else
    	{
    		try {
    			
    			Object []obj = {service};
    			// The implementation must declare getVRSession with exactly the Service interface
    			// as its parameter type, or the lookup fails.
    			Method m = vrManagerImpl.getDeclaredMethod("getVRSession", Service.class);
    			
    			if ( m != null )
    			{
    				// Null is returned if the implementation call fails, so callers check the
    				// result before using the session.
    				ret = (Session)m.invoke(vrManagerImplInstance, obj);
    			}
    			
    		} catch (NoSuchMethodException e) {
    			throw new SpeechRecognizerException("Service not available");					
			} catch (IllegalArgumentException e) {					
			} catch (IllegalAccessException e) {					
			} catch (InvocationTargetException e) {
			}
    	}
		
        return ret;
	}

    /**
     * This function will set an object which implements the VRSessionStateListener interface.
     *          
	 * @throws SpeechRecognizerException
	 * 			Observable Exceptions raised	
	 * 			
	 */

	public void setVRSessionStateListener(VRSessionStateListener listener) throws SpeechRecognizerException
	{
    	if (vrManagerImpl == null || vrManagerImpl == null)
    	{
    		throw new SpeechRecognizerException("Service not available");
    	}
    	else
    	{
    		try {
    			
    			Object []obj = {listener};
    			// The implementation must declare this method with exactly the
    			// VRSessionStateListener parameter type; the listener is passed as given,
    			// including null.
    			Method m = vrManagerImpl.getDeclaredMethod("setVRSessionStateListener", VRSessionStateListener.class);
    			
    			if ( m != null )
    			{
    				m.invoke(vrManagerImplInstance, obj);
    			}
    			
    		} catch (NoSuchMethodException e) {
    			throw new SpeechRecognizerException("Service not available");					
			} catch (IllegalArgumentException e) {					
			} catch (IllegalAccessException e) {					
			} catch (InvocationTargetException e) {
			}
    	}
	}

	
    /**
     * Clears the listener set by setVRSessionStateListener; the implementation method takes no
     * arguments.
     */
    public void removeVRSessionStateListener() throws SpeechRecognizerException
	{
    	if (vrManagerImpl == null || vrManagerImpl == null)
    	{
    		throw new SpeechRecognizerException("Service not available");
    	}
    	else
    	{
    		try {
    			
    			Object []obj = {};
    			Method m = vrManagerImpl.getDeclaredMethod("removeVRSessionStateListener");
    			
    			if ( m != null )
    			{
    				m.invoke(vrManagerImplInstance, obj);
    			}
    			
    		} catch (NoSuchMethodException e) {
    			throw new SpeechRecognizerException("Service not available");					
			} catch (IllegalArgumentException e) {					
			} catch (IllegalAccessException e) {					
			} catch (InvocationTargetException e) {
			}
    	}
	}

}
