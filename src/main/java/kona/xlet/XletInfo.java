package kona.xlet;

import com.quavorio.logger.SystemLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Properties;

import javax.microedition.xlet.Xlet;

import kona.platform.PlatformInfo;
import kona.version.KonaInfo;
import kona.version.Version;

/**
 * Per-xlet metadata read from the xlet.properties resource packaged with each xlet: app id,
 * version, supported Kona range and data directory.
 */
public class XletInfo {

    // Cache of loaded xlet properties, keyed by class name
    private HashMap    xletProperties = new HashMap();
    
    /**
     * The leading slash makes getResource resolve from the class loader root rather than from the
     * class's package.
     */
    private static final String PROPERTY_FILE = "/xlet.properties";
    private static final String PROPERTY_APPID = "xlet.appId";
    
    // Static reference to ourself
    private static XletInfo xletInfo;
    
    // Name of xlet info implementation
    private static String XLET_INFO_IMPL_CLASS = "com.quavorio.xlet.XletInfoImpl";
    
    /**
     * Protected so a platform implementation can extend this class and be picked up by
     * getXletInfo.
     */
    protected XletInfo() {
    }

    /**
     * Returns Xlet information object
     * 
     * @return XletInfo object
     */
    public static XletInfo getXletInfo() {
       
        // Created on the first call; later calls return the same instance.
        if (xletInfo == null ) {
            
            // Attempt to get implementation
            Class xletInfoImplClass = null;
            
            // If the implementation class is absent or cannot be instantiated, the base class is
            // used instead, so these three reflective failures never leave the instance null.
            try {
                xletInfoImplClass = Class.forName( XLET_INFO_IMPL_CLASS );
                xletInfo = (XletInfo) xletInfoImplClass.newInstance();
            } catch (ClassNotFoundException ce) {
                xletInfo = new XletInfo();
            } catch (InstantiationException le) {
                xletInfo = new XletInfo();
            } catch (IllegalAccessException ae) {
                xletInfo = new XletInfo(); 
            }
        }
        
        return xletInfo;
    }
    
    /**
     * Returns the xlet properties for the provided class
     * 
     * @param clasz
     *      A class to use to get the properties
     * @return
     *      Properties object for the provided class
     * @throws XletInfoException
     */
    private Properties getProperties( final Class clasz ) throws XletInfoException {
       
        // Runs with this class's permissions instead of the calling xlet's, so the resource lookup
        // does not depend on what the caller may do.
        try {
        	return (Properties) AccessController.doPrivileged( new PrivilegedExceptionAction() {
        		
	        	public Object run() throws XletInfoException {
	
	        		// Properties are cached per class name, so each file is read once. A failed
	        		// read is not cached and is retried on the next call.
	        		if ( xletProperties.containsKey( clasz.getName() )) {
	        			return (Properties) xletProperties.get( clasz.getName() );
	        		}
	        		
	        		try {
	            
	        			InputStream is = clasz.getResourceAsStream( PROPERTY_FILE );
	            
	        			// A missing resource is an error rather than an empty Properties.
	        			if ( is == null ) throw new XletInfoException( "Could not find xlet properties" );
	        			
	        			Properties properties = new Properties();
	        			properties.load( is );
	        			
	        			is.close();
	        			
	        			xletProperties.put( clasz.getName(), properties );
	    				
	    				return properties;
	    				
	        		} catch ( IOException ioe ) {
	        			throw new XletInfoException( "Could not read xlet properties", ioe );
	        		}
	        		
	        	}
            });
        
        } catch (PrivilegedActionException pae) {
            // run() declares only XletInfoException, so the wrapped exception is always of that
            // type and is rethrown unchanged.
            throw (XletInfoException) pae.getException();
        } catch (Exception e) {
            // Runtime failures inside the action end up here and keep the original as the cause.
            XletInfoException xe = new XletInfoException();
            xe.initCause(e);
            throw xe;
        }
        
    }
    
    /**
     * Looks up the file through XletInfo itself, so it reads the xlet.properties visible to this
     * class's loader, not a particular xlet's.
     */
    private Properties getProperties() throws XletInfoException {
    	return getProperties( (new XletInfo()).getClass() );
    }

    /**
     * Uses the xlet's own class to find its xlet.properties. Returns null when the key is absent.
     */
    public static String getAppId( Xlet xlet ) throws XletInfoException {
    	return getXletInfo().getProperties( xlet.getClass() ).getProperty( PROPERTY_APPID );
    }
    
    /**
     * Gets the path to the data directory of the xlet owning the given class
     * 
     * @param clasz - a class of the xlet to locate data directory for
     * @return the string full path to the data directory
     * @throws XletInfoException
     */
    private String getDataDirectory( final Class clasz ) throws XletInfoException {
        
        try {
            return (String) AccessController.doPrivileged( new PrivilegedExceptionAction() {
                
                public Object run() throws XletInfoException {
                    
                    String xletDataPath = null;

                    // Check if we're executing in the emulator.
                    if (PlatformInfo.isRunningInEmulator()) {
                        
                        // In the emulator the path is relative to the working directory and is the
                        // same for every xlet.
                        xletDataPath =  "." + File.separator + "xletdata" + File.separator;
                        
                    } else { // Check if we're executing on the device
                    
                        
                        /**
                         * Every xlet should have a xlet.properties file packaged. This file
                         * has information such as xlet appid and Kona dependency level. The
                         * location of this file tells us where this xlet's directory
                         * is located: the data directory is "data" under the directory
                         * named after the appid.
                         */
                        
                        String xletPath = clasz.getResource( PROPERTY_FILE ).getPath().toString();
                            
                        // For a path such as file:/apps/1234/x.jar!/xlet.properties and app id
                        // 1234, the next '/' after the id ends the xlet directory. The text before
                        // the first '/' is dropped, which gives /apps/1234/data/.
                        int xletIndex = xletPath.indexOf( getProperties( clasz ).getProperty( PROPERTY_APPID ) );
                    
                        
                        // If the id is not found, or is found at index 0, the path stays null and
                        // is reported below.
                        if ( xletIndex > 0 ) {
                            xletIndex = xletPath.indexOf( '/', xletIndex );
                            if ( xletIndex > 0 && xletPath.indexOf( '/' ) > -1 ) {
                                
                                /* Drop anything before the first '/' of the path.
                                 */
                                xletDataPath = new StringBuffer()
                                        .append( xletPath.substring( xletPath.indexOf( '/' ), xletIndex + 1 ) )
                                        .append( "data" )
                                        .append( '/' )
                                        .toString();
                            }
                        }
                    
                        
                    }
                    
                    if ( xletDataPath == null ) {
                        throw new XletInfoException( "Cannot locate xlet data" );
                    }
                    
                    File file = new File( xletDataPath );
            
                    // Make sure the directory exists  
                    file.mkdir();
                    
                    // The result of mkdir is not used. Checking afterwards lets an existing
                    // directory pass and still rejects a plain file at that path.
                    if ( file.exists() ) {
                        
                        if ( !file.isDirectory() ) {
                            throw new XletInfoException( "xlet data directory is not a directory" );
                        }
                        
                    } else {
                        throw new XletInfoException( "xlet data was not created" );
                    }
                    
                    return xletDataPath;
                }});
        
        } catch (PrivilegedActionException pae) {
            throw (XletInfoException) pae.getException();
        } catch (Exception e) {
            XletInfoException xException = new XletInfoException();
            xException.initCause(e);
            throw xException;
        }
        
    }
    
    /**
     * The data directory is found through the xlet's own class, so each xlet gets its own
     * directory.
     */
    public static String getDataDirectory(Xlet xlet) throws XletInfoException {
        return getXletInfo().getDataDirectory( xlet.getClass() );
    }
        
        /**
         * Gets the xlet's application ID
         * 
         * @return the xlets application ID
         * @throws XletInfoException
         */
        public String getAppId() throws XletInfoException {
            return getProperties().getProperty( PROPERTY_APPID );
        }
        
        /**
         * Gets this xlet's data directory
         * @return the path to the data directory
         * @throws XletInfoException
         */
        public String getDataDirectory() throws XletInfoException {
            // Uses the runtime class of the shared instance, which may be the platform
            // implementation class.
            return getDataDirectory( xletInfo.getClass() );
        }
        
        /**
         * Gets a Version object that represents the version number of this Xlet
         *  
         * @return a Version object for this Xlet
         * @throws XletInfoException
         */
        public Version getVersion() throws XletInfoException {
            // Version values come from the xlet.properties visible through XletInfo's class.
            return new Version( getProperties().getProperty( "xlet.version" ) );
        }
        
        public Version getMinimumKonaVersion() throws XletInfoException {
            return new Version( getProperties().getProperty( "kona.minimum.version" ) );
        }
        
        public Version getMaximumKonaVersion() throws XletInfoException {
            return new Version( getProperties().getProperty( "kona.maximum.version" ) );
        }
        
        /**
         * @return true if the running Kona version lies within the xlet's supported range
         * @throws XletInfoException
         */
        public boolean isKonaCompatibile() throws XletInfoException {
            // Both bounds are inclusive: a Kona version equal to the minimum or maximum counts as
            // compatible. A version out of range is logged and gives false rather than an
            // exception.
            boolean compatible = false;
            
            Version kona = KonaInfo.getKonaInfo().getVersion();
            Version min = getMinimumKonaVersion();
            Version max = getMaximumKonaVersion();
            
            // Without kona.properties Kona's version is unknown, so the xlet is not accepted.
            if ( kona == null ) {
                return false;
            }
            if ( kona.compareTo( min ) >= 0 ) {
                if ( kona.compareTo( max ) <= 0 ) {
                    compatible = true;
                } else {
                    SystemLogger.LOGGER.error(
                            new StringBuffer().append( "Kona (" )
                                    .append( "V" )
                        	        .append( kona )
                        	        .append( ") is higher than the" )
                        	        .append( " maximum level supported by the xlet" )
                        	        .toString());
                }
            } else {
            	SystemLogger.LOGGER.error(
            			new StringBuffer().append( "Kona (" )
                                .append( "V" )
                            	.append( kona )
                            	.append( ") is lower than the" )
                            	.append( " minimum level supported by the xlet" )
                            	.toString());
            }
            
            return compatible;
        }
        
        /**
         * Not supported on this platform; always throws.
         * 
         *  @param autostart
         *      ignored
         *  @throws XletInfoException
         */
        public void setAutostart(boolean autostart) throws XletInfoException {
        	throw new XletInfoException( "Not supported on this platform");
        }
    }
