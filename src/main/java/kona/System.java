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

            method = systemImpl.getDeclaredMethod
                    ("isSupportedProperty", String.class);

            if (method != null) {
                boolean result = ((Boolean) method.invoke
                        (systemImplInstance, args)).booleanValue();

                if (!result) {
                    throw new IllegalArgumentException
                            (key + " is not supported in present implementation.");
                }
            }

            method = systemImpl.getDeclaredMethod("getProperty", String.class);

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
}
