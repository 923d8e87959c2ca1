package kona.platform;

import com.quavorio.logger.SystemLogger;

import java.util.Locale;

import kona.version.Version;

/**
 * 
 * The PlatformInfo class is a singleton class which
 * implements all Platform APIs.
 * 
 */

public class PlatformInfo {

    /**
     * Created on the first getPlatformInfo call and returned unchanged by every later call.
     */
    private static PlatformInfo platformInfo = null;

    protected PlatformInfo() {
     
    }

    /**
     * Only the x86-family values of os.arch count as running in an emulator; any other
     * architecture returns false.
     */
    public static boolean isRunningInEmulator() {
    	String arch = System.getProperty("os.arch");
    	return (arch.equals("i386") || arch.equals("x86") || arch.equals("amd64"));
    }    
    
    
    // returns the instance of the singleton class; falls back to this generic class if the implementation can't be loaded
    public static PlatformInfo getPlatformInfo() {

        if (platformInfo == null) {

            try {

                // The implementation subclass is looked up by name at runtime so this class works
                // without it; it needs an accessible no-argument constructor for newInstance.
                Class c = Class.forName("com.quavorio.platforminfo.PlatformInfoImpl");
                platformInfo = (PlatformInfo)c.newInstance();

            } catch (ClassNotFoundException e) {
                SystemLogger.LOGGER.trace(e);
                // Without the implementation, the generic class is used, whose methods report
                // their feature as not supported.
                platformInfo =  new PlatformInfo();
            } catch (InstantiationException e) {
                SystemLogger.LOGGER.trace(e);
                platformInfo =  new PlatformInfo();            	
            } catch (IllegalAccessException e) {
                SystemLogger.LOGGER.trace(e);
                platformInfo =  new PlatformInfo();            	
            }

        }
        return platformInfo;
    }

    /**This function can be used to retrieve locale of system.
     * @return 
     * 	Current locale of system
     * @throws PlatformException 
     * 	Thrown if not supported on this platform
     */
    public Locale getCurrentLocale() throws PlatformException {
        // Generic default: a subclass overrides each method its platform supports, and every
        // method left as is throws PlatformException.
        throw new PlatformException("Not supported on this platform");
    }
    
    /**
     * This function can be used to check if the platform comes from OEM defined image constraints.
     * 
     * @return {@code String} generic|oem|custom
     * 	The variant of the platform being run
     * @throws PlatformException
     */
    public String getPlatformVariant() throws PlatformException {
        // Unlike the other defaults this returns a value, so the variant can be read even on the
        // generic platform.
        return "generic";
    }
    
    public Version getPlatformVersion() throws PlatformException {
        throw new PlatformException("Not supported on this platform");
    }
    
    public String getSWReleaseBranch() throws PlatformException {
        throw new PlatformException("Not supported on this platform");
    }
    
    public void registerLocaleListener(LocaleChangeListener listener)
            throws NullPointerException, PlatformException {
        // The generic platform stores no listeners, so registration always fails here.
        throw new PlatformException("Not supported on this platform");
    }

    public void unregisterLocaleListener(LocaleChangeListener listener)
            throws PlatformException {
        throw new PlatformException("Not supported on this platform");
    }
    
    public String getDisplayVariant()
            throws PlatformException {
        throw new PlatformException("Not supported on this platform");
    }
    
    public String getVehicleBrand() throws PlatformException {
        throw new PlatformException("Not supported on this platform");
    }
    
    /*
     * Check if GPS device is connected
     * @return {@code boolean} true|false
     *         The availability of GPS device.
     * @throws PlatformException
     */
    public boolean isGPSAvailable() throws PlatformException {
        throw new PlatformException("Not supported on this platform");
    }
    
    /*
     * Check if Embedded Phone module is connected
     * @return {@code boolean} true|false
     *         The availability of Embedded Phone module.
     * @throws PlatformException
     */
    public boolean isEmbeddedPhonePresent() throws PlatformException {
        throw new PlatformException("Not supported on this platform");
    }
    
    /**
     * This function can be used to check if APK has passed Signature Verification.
     * 
     * @return {@code boolean} true|false
     *          true: indicates that the Application is Signed with OEM Certs.
     *          false: indicates that the Application is not Signed with OEM Certs.
     * @throws PlatformException
     */
    public boolean verifySignature(String signature) throws PlatformException {
        throw new PlatformException("Not supported on this platform");
    }

}
