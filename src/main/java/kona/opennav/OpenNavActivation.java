/*
 * Exposes navigation activation through an implementation class found by name at run time, so this
 * class needs no compile-time link to it. The constructor loads that class and gets its singleton
 * by reflection. Each instance method then looks up an implementation method by name, invokes it
 * on that stored object and unwraps the result. A failure thrown inside the implementation becomes
 * an OpenNavException; method lookup and access failures are only logged, and the method returns
 * its default.
 */
package kona.opennav;

import com.quavorio.logger.SystemLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OpenNavActivation {

	public static final int ACTIVATION_CODE_STATUS_SUCCESS = 0;
	/**
	 * -1 is also the value setActivationCode returns when the implementation method can't be found
	 * or called.
	 */
	public static final int ACTIVATION_CODE_STATUS_FAILURE = -1;

	private static OpenNavActivation openNavActivation;
	
	private Class openNavActivationImplClass = null;

	/**
	 * Target of every invoke; never null once construction finishes, since the constructor throws
	 * otherwise.
	 */
	private Object openNavActivationImplObject = null;
	private static final String OPENNAVACTIVATION_CLASS_PATH = "com.quavorio.service.opennav.OpenNavActivationImpl";

	private OpenNavActivation() throws OpenNavException{
		Method method;
		
		try {

			// A missing class is only printed here; the null class then leads to the unchecked
			// RuntimeException below, not a checked exception.
			openNavActivationImplClass = Class.forName(OPENNAVACTIVATION_CLASS_PATH);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		
  if(openNavActivationImplClass != null){
			
			//Get the singleton instance of the implementation
		try {
			// getDeclaredMethod finds getInstance only if the implementation class declares it
			// itself, and the null target passed to invoke requires it to be static.
			method = openNavActivationImplClass.getDeclaredMethod("getInstance");
			
			if (method != null) {
				
				try {
					openNavActivationImplObject = method.invoke(null);
				} catch (IllegalArgumentException e) {
					SystemLogger.LOGGER.error("OpenNavActivation: contructor ", e);
					openNavActivationImplObject = null;
				} catch (IllegalAccessException e) {
					SystemLogger.LOGGER.error("OpenNavActivation: contructor ", e);
					openNavActivationImplObject = null;
				} catch (InvocationTargetException e) {
					SystemLogger.LOGGER.error("OpenNavActivation: contructor ", e);
					e.printStackTrace();
					openNavActivationImplObject = null;
				 }
        }
			
		} catch (SecurityException e) {
			SystemLogger.LOGGER.error("OpenNavActivation: contructor ", e);
			openNavActivationImplObject = null;
		} catch (NoSuchMethodException e) {
			SystemLogger.LOGGER.error("OpenNavActivation: contructor ", e);
			openNavActivationImplObject = null;
		}
		
}else{
	
	throw new RuntimeException("OpenNavActivation service is not supported.");	
   }
		
				
		// Every reflection failure above leaves the object null, so they all reach the caller as
		// this one checked exception.
		if (openNavActivationImplObject == null) {
			throw new OpenNavException("Navigation Service is not available.");
		}
	}

	/**
	 * Creates the instance on first use; if the constructor throws, the field stays null and the
	 * next call tries again.
	 */
	public static OpenNavActivation getInstance() throws OpenNavException{
		if (openNavActivation == null) {
			openNavActivation = new OpenNavActivation();
		}
		return openNavActivation;
	}
	
	public void registerOpenNavActivationListener(
			OpenNavActivationListener listener) throws OpenNavException {
		
			Method method;
			
			try {
				// The parameter type must be exactly the listener interface, loaded once and
				// cached in a static field. If the lookup fails, it is only logged and the
				// listener is silently not registered.
				method = openNavActivationImplClass.getMethod("getNaviPackageListForActivation",
						 openNavActivationListenerClass == null ? (openNavActivationListenerClass = loadClass("kona.opennav.OpenNavActivationListener")) : openNavActivationListenerClass);
				
				try {
					method.invoke(openNavActivationImplObject,listener);
				} catch (IllegalArgumentException e) {
					SystemLogger.LOGGER.error("OpenNavActivation: registerOpenNavActivationListener ", e);
				} catch (IllegalAccessException e) {
					SystemLogger.LOGGER.error("OpenNavActivation: registerOpenNavActivationListener ", e);
				} catch (InvocationTargetException e) {
					SystemLogger.LOGGER.error("OpenNavActivation: registerOpenNavActivationListener ", e);
					throw new OpenNavException("Navigation Service is not available.");
				}
				
			} catch (SecurityException e) {
				SystemLogger.LOGGER.error("OpenNavActivation: registerOpenNavActivationListener ", e);
			} catch (NoSuchMethodException e) {
				SystemLogger.LOGGER.error("OpenNavActivation: registerOpenNavActivationListener ", e);
			}
				

	}

	public int setActivationCode(OpenNaviPackageDescription packageDiscription) throws OpenNavException{
		int ret = -1;
		// A missing description or activation code raises an unchecked NullPointerException before
		// any reflection takes place.
		if ((packageDiscription == null) || (packageDiscription.getActivationCode() == null )) {
			throw new NullPointerException(
					"OpennaviPackageDescription and activationCode should not be null");
		}
		
		Method method;
		
		try {
			method = openNavActivationImplClass.getMethod("applyActivationCode",
					openNaviPackageDescriptionClass == null ? (openNaviPackageDescriptionClass = loadClass("kona.opennav.OpenNaviPackageDescription")) : openNaviPackageDescriptionClass);
			
			try {
				// The result is unboxed from Integer, so the implementation method must return int
				// or Integer.
				Integer returnVal = (Integer)method.invoke(openNavActivationImplObject,packageDiscription);
				ret = returnVal.intValue();
			} catch (IllegalArgumentException e) {
				SystemLogger.LOGGER.error("OpenNavActivation: setActivationCode ", e);
			} catch (IllegalAccessException e) {
				SystemLogger.LOGGER.error("OpenNavActivation: setActivationCode ", e);
			} catch (InvocationTargetException e) {
				SystemLogger.LOGGER.error("OpenNavActivation: setActivationCode ", e);
				throw new OpenNavException("Navigation Service is not available.");
			}
			
		} catch (SecurityException e) {
			SystemLogger.LOGGER.error("OpenNavActivation: setActivationCode ", e);
		} catch (NoSuchMethodException e) {
			SystemLogger.LOGGER.error("OpenNavActivation: setActivationCode ", e);
		}
		
		return ret;
	}

	public boolean isNavActivated() throws OpenNavException {
		// false is returned both when navigation is inactive and when the method can't be found or
		// called.
		boolean isNavActive = false;
		
		try {
			Method method = openNavActivationImplClass.getDeclaredMethod("isNavActivated");
			try {
				Boolean returnVal = (Boolean)method.invoke(openNavActivationImplObject);
				isNavActive = returnVal.booleanValue();
			} catch (IllegalArgumentException e) {
				SystemLogger.LOGGER.error("OpenNavActivation: isNavActivated ", e);
			} catch (IllegalAccessException e) {
				SystemLogger.LOGGER.error("OpenNavActivation: isNavActivated ", e);
			} catch (InvocationTargetException e) {
				SystemLogger.LOGGER.error("OpenNavActivation: isNavActivated ", e);
				throw new OpenNavException("Navigation Service is not available.");
			}
			
		} catch (SecurityException e) {
			SystemLogger.LOGGER.error("OpenNavActivation: isNavActivated ", e);
		} catch (NoSuchMethodException e) {
			SystemLogger.LOGGER.error("OpenNavActivation: isNavActivated ", e);
		}
		
		return isNavActive;
	}
	
	/**
	 * These hold the parameter types for method lookups and are filled on first use by the
	 * conditional expressions in the calls above.
	 */
	static Class openNavActivationListenerClass;
	static Class openNaviPackageDescriptionClass;
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError with the original as its cause. Being
	 * an Error, it passes through the callers' catch blocks.
	 */
	static Class loadClass(String className) {
	        try {
	            return Class.forName(className);
	        } catch (ClassNotFoundException ex) {
	            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
	        }
	    }

}
