/*
 * Static front that finds sensors by calling a static findSensors(String, String) on
 * SensorManagerImpl through reflection, so this class compiles without that class on the
 * classpath. Checked reflection failures, and an IllegalArgumentException raised by invoke itself,
 * yield null, whereas an IllegalArgumentException thrown inside the implementation is rethrown to
 * the caller.
 */
package zenlelio.sensors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SensorManager {

    private static final String SENSOR_MGR_IMPL_CLASSPATH =
            "com.quavorio.sensor.SensorManagerImpl";

    private SensorManager() {
    }

    public static SensorInfo[] findSensors(String sensorClass, String attributes)
            throws IllegalArgumentException {

        Class cls;
        Method method;
        try {
            cls = Class.forName(SENSOR_MGR_IMPL_CLASSPATH);

            Object[] params = {sensorClass, attributes};

            // getDeclaredMethod needs the exact parameter types; a mismatch raises
            // NoSuchMethodException, which is caught below.
            method = cls.getDeclaredMethod("findSensors",
                    new Class[]{String.class, String.class});

            if (method == null) {
                return null;
            }

            // The null receiver requires findSensors to be static.
            Object returnValue = method.invoke(null, params);

            // A null result or one of another type becomes null instead of failing with a
            // ClassCastException on the cast.
            if (returnValue == null
                    || !(returnValue instanceof SensorInfo[])) {
                return null;
            }

            return (SensorInfo[]) returnValue;

        } catch (NoSuchMethodException e) {
            return null;
        } catch (InvocationTargetException e) {
            // The implementation's own IllegalArgumentException is surfaced as a new one without
            // its message; any other thrown cause becomes null.
            if (e.getCause() instanceof IllegalArgumentException) {
                throw new IllegalArgumentException();
            } else {
                return null;
            }
        } catch (IllegalArgumentException e) {
            // Reached when invoke itself rejects the arguments, which differs from the wrapped
            // case rethrown above.
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
