package kona;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches the implementation class only through reflection, so this class compiles and loads
 * without it.
 */
public final class System {
    /**
     * Name of the class that provides the implementation of the System class.
     */
    private static final String SYSTEM_IMPL_CLASSPATH = "com.quavorio.service.SystemImpl";

    /**
     * Instance of the System implementation.
     */
    private static Object systemImplInstance = null;

    /**
     * Class of the System implementation.
     */
    private static volatile Class systemImpl = null;

    /**
     * Hidden constructor.
     */
    private System() {
    }

    /**
     * Returns the value of the specified property or null if the value has not been defined,
     * the implementation is unavailable or the property is not supported.
     *
     * @param key the name of the property, cannot be <tt>null</tt>
     * @return the value of the property if defined, <tt>null</tt> otherwise
     * @throws IllegalArgumentException If the implementation rejects the key with an IllegalArgumentException
     * @throws NullPointerException In case if <key> is null
     */
    public static String getProperty(String key) {
        Method method;
        Object[] args;

        if (key == null) {
            throw new NullPointerException("key should not be null");
        }

        // Loaded lazily; after a failed load the field stays null, so the next call tries again.
        if (systemImpl == null) {
            try {
                // The instance is set before the class, as other callers take a set class as ready.
                systemImplInstance = Class.forName(SYSTEM_IMPL_CLASSPATH).newInstance();
                systemImpl = systemImplInstance.getClass();
            } catch (ClassNotFoundException e) {
                System.systemImpl = null;
            } catch (InstantiationException e) {
                System.systemImpl = null;
            } catch (IllegalAccessException e) {
                System.systemImpl = null;
            }
        }

        // With no implementation every key yields null instead of an exception.
        if (systemImpl == null) {
            return null;
        }

        try {
            args = new Object[] { key };

            // The String parameter class is cached in stringClass on first use.
            method = systemImpl.getDeclaredMethod
                    ("isSupportedProperty", stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);

            if (method != null) {
                boolean result = ((Boolean) method.invoke
                        (systemImplInstance, args)).booleanValue();

                if (!result) {
                    throw new IllegalArgumentException
                            (key + " is not supported in present implementation.");
                }
            }

            method = systemImpl.getDeclaredMethod("getProperty", stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);

            if (method == null) {
                return null;
            }

            // The same args array serves both reflective calls.
            return (String) method.invoke(systemImplInstance, args);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            // Only an IllegalArgumentException from the implementation is passed on, without its
            // message; any other failure there yields null.
            if (e.getCause() instanceof IllegalArgumentException) {
                throw new IllegalArgumentException();
            } else {
                return null;
            }
        }
    }

    /**
     * Cached String class.
     */
    static Class stringClass;

    /**
     * Loads a class for a given name.
     *
     * @param className The name of the class to load
     * @return The class object that is loaded
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // Turns the checked ClassNotFoundException into an Error so callers need no throws
                // clause.
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable cause) {
            // Rethrows whatever was caught unchanged, checked or not.
            throw rethrow(cause);
        }
    }

    /**
     * Bypass any checked exception throwing restrictions.
     *
     * @param <T> The throwable type
     * @param t   The throwable to be rethrown
     * @return Never returns but declares this
     * @throws T Always, the given throwable
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The unchecked cast lets a checked throwable pass undeclared
        //noinspection unchecked
        throw (T) t;
    }
}
