package kona.phone;

import com.quavorio.logger.SystemLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 * The PhoneManager class retrieves the instance of the
 * phone implementation class which implements all Phone APIs.
 * 
 */

public class PhoneManager {

    /**
     * Keeps the last looked-up instance, so a failed lookup returns the earlier instance, or null
     * if no lookup ever succeeded.
     */
    private static Phone phoneImpl = null;
    private static String PHONE_IMPL_CLASS = "com.quavorio.phone.PhoneImpl";
    private PhoneManager() {
    }

    // returns the instance of the phone implementation, loaded by reflection
    public static Phone getPhoneInstance() {
        try {
     
        	Class phoneImplClass = Class.forName( PHONE_IMPL_CLASS );
            
            // getInstance is invoked with a null target, so it must be a static method declared in
            // the implementation class itself.
            Method method = phoneImplClass.getDeclaredMethod("getInstance");
            if ( method != null ) {
            	phoneImpl = (Phone) method.invoke(null);
            }
        } catch (ClassNotFoundException e) {
            SystemLogger.LOGGER.error(e);
        } catch (IllegalArgumentException e) {
        	SystemLogger.LOGGER.error(e);
        } catch (IllegalAccessException e) {
        	SystemLogger.LOGGER.error(e);
        } catch (InvocationTargetException e) {
        	SystemLogger.LOGGER.error(e);
        } catch (NoSuchMethodException e) {
        	SystemLogger.LOGGER.error(e);
		}
        
        // The reflective lookup is repeated on every call; caught failures are only logged.
        return phoneImpl;
    }

}
