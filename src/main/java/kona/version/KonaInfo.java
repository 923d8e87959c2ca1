package kona.version;

import com.quavorio.logger.SystemLogger;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

import kona.platform.PlatformException;
import kona.platform.PlatformInfo;

/**
 * Holds several pieces of basic information about kona.
 *
 */
public final class KonaInfo {

    /**
     * Property file resource and its keys.
     */
    private static final String PROPERTY_FILE      = "/kona.properties";
    private static final String PROPERTY_KONA_VERSION = "kona.version";
    private static final String PROPERTY_PLATFORM_MINIMUM_VERSION = "platform.minimum.version";
    private static final String PROPERTY_PLATFORM_MAXIMUM_VERSION = "platform.maximum.version";

    /**
     * Null until kona.properties has been read. Each getter triggers a read while its own field is
     * still null.
     */
    private Version konaVersion;
    
    /** Specifies the minimum required version of the platform */
    private Version platformMinimumVersion;
    
    /** Specifies the maximum supported version of the platform */
    private Version platformMaximumVersion;
    
    /**
     * The singleton instance of the KonaInfo class.
     */
    private static KonaInfo konaInfo = null;
    
    private KonaInfo(){
    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static KonaInfo getKonaInfo(){
        if (konaInfo == null){
            konaInfo = new KonaInfo();
        }
        
        return konaInfo;
    }
    
    /**
     * Sets all three versions from one read. If the file is missing or unreadable, the fields stay
     * null, the getters return null, and the next getter call tries again.
     */
    private void readKonaProperties(){
        try{
            AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    InputStream stream = null;
                    try {
                        // Load the properties from the class path resource.
                        stream = (konaInfoClass == null ? (konaInfoClass = loadClass("kona.version.KonaInfo")) : konaInfoClass).getResourceAsStream(PROPERTY_FILE);
                        if (stream != null) {
                            Properties properties = new Properties();
                            properties.load(stream);
                            // The stream is closed again in finally. A second close on a closed
                            // stream has no effect.
                            stream.close();

                            String version = properties.getProperty(PROPERTY_KONA_VERSION);
                            // A missing key gives null, and Version(null) has every part set to
                            // -1. The field is then non-null, so it is not read again.
                            konaVersion = new Version(version);
                                    
                            String minimumVersion = properties.getProperty(PROPERTY_PLATFORM_MINIMUM_VERSION);
                            platformMinimumVersion = new Version(minimumVersion);
                            
                            String maximumVersion = properties.getProperty(PROPERTY_PLATFORM_MAXIMUM_VERSION);
                            platformMaximumVersion = new Version(maximumVersion);
                        }
                        else {
                            SystemLogger.LOGGER.error("Cannot find kona.properties file");
                        }
                    }
                    catch (IOException e) {
                        SystemLogger.LOGGER.error("Could not read kona properties", e);
                    }
                    finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            }
                            catch (IOException e) {
                                SystemLogger.LOGGER.error("Failed to close stream", e);
                            }
                        }
                    }
                    return null;
                }
            });
        }
        catch(PrivilegedActionException ex){
            // Other checked failures are only logged and the fields keep their previous values.
            SystemLogger.LOGGER.error(ex);
        }
    }
    
    /**
     * Returns version of kona library with major and minor revision 
     * 
     * @return Version of kona
     */
    public Version getVersion() {
        if(konaVersion == null){
            readKonaProperties();
        }
        return konaVersion;
    }
    
    /**
     * Returns the minimum required platform version; 
     *
     * @return Returns the minimum required platform version. 
     */
    public Version getMinimumPlatformVersion() {
        if(platformMinimumVersion == null){
            readKonaProperties();
        }
        return platformMinimumVersion;
    }
    
    /**
     * Returns the maximum supported platform version; 
     *
     * @return Returns the maximum supported platform version. 
     */
    public Version getMaximumPlatformVersion() {
        if(platformMaximumVersion == null){
            readKonaProperties();
        }
        return platformMaximumVersion;
    }
    
    /**
     * Checks that the platform version is compatible with this kona.
     * @return true if the platform is compatible, otherwise false.
     * @throws kona.platform.PlatformException
     */
    public boolean isPlatformCompatibile() throws PlatformException {
        //read the properties if necessary
        if(platformMinimumVersion == null || platformMaximumVersion == null){
            readKonaProperties();
        }
        
        // compareTo skips parts that are -1 on either side. A bound with no parts therefore
        // compares equal and never rejects the platform.
        Version platformVersion = PlatformInfo.getPlatformInfo().getPlatformVersion();
        // A developer build is accepted without checking the range.
        if (platformVersion.isDeveloperBuild()) {
            SystemLogger.LOGGER.info("Developer build. Platform unknown.");
            // We cannot check compatibilty with trunk.
            return true;
        }
        // Without kona.properties the bounds are unknown, so the platform is not accepted.
        else if (platformMinimumVersion == null || platformMaximumVersion == null) {
            return false;
        }
        // If the platform version is lower than the minimum required, the platform is not compatible.
        else if (platformVersion.compareTo(platformMinimumVersion) < 0) {
            SystemLogger.LOGGER.error("Platform (V" + platformVersion + ") is lower than the minimum level required by kona (V" + getVersion() + ")");
            return false;
        }
        // If the platform version is higher than the maximum supported, the platform is not compatible.
        else if (platformVersion.compareTo(platformMaximumVersion) > 0) {
            SystemLogger.LOGGER.error("Platform (V" + platformVersion + ") is higher than the maximum level supported by kona (V" + getVersion() + ")");
            return false;
        }
        else {
            return true;
        }
    }

  /** The class object for kona.version.KonaInfo */
  static Class konaInfoClass;
  
  /**
   * Same lookup as in PopupWindow: a missing class becomes a NoClassDefFoundError.
   */
  static Class loadClass(String className) {
  	try {
  		return Class.forName(className);
  	} catch(ClassNotFoundException e) {
  		throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
  	}
  }
}
