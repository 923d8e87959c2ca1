package zenlelio.telephony;

import com.quavorio.logger.SystemLogger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import net.sf.microlog.core.Logger;

public class TelephonyManagerFactory {

	/**
	 * KONA Properties file
	 */
	private final String KONA_PROPERTIES = "/kona.properties";
	private final String KONA_VENDOR = "platform.vendor";
	

	/**
	 * Class name of the TelephonyManager implementation.
	 * Replaced by the vendor-specific class when kona.properties defines platform.vendor.
	 */
	private String telephonyManagerImplClassPath = "com.quavorio.service.fiat.telephony.TelephonyManagerImpl";
	
	/**
	 * Logger instance
	 */
	public static final Logger LOGGER = SystemLogger.LOGGER;
	
	private static TelephonyManagerFactory instance;
	
	private TelephonyManager telephonyManager;

	private TelephonyManagerFactory() {
		init();
	}

	
	/**
	 * Creates the instance on the first call. kona.properties is therefore read once, at that
	 * point.
	 */
	public static TelephonyManagerFactory getInstance() {
		if(null==instance){
			instance = new TelephonyManagerFactory();
		}
		return instance;
	}
	
	/**
	 * Reads kona.properties and selects the implementation class for the configured vendor.
	 */
	private void init() {
		Properties properties = new Properties();

		// The leading slash resolves the file from the classpath root, not from this class's
		// package.
		InputStream inStream = TelephonyManagerFactory.class.getResourceAsStream(KONA_PROPERTIES);
		String vendor;
		// A missing file or a load failure is only logged. The default implementation class name
		// stays in place.
		if (null != inStream) {
			try {
				properties.load(inStream);
				if(properties.containsKey(KONA_VENDOR)){
					vendor = properties.getProperty(KONA_VENDOR);
					// The vendor value becomes a package segment. For example, vendor "x" gives
					// com.quavorio.service.x.telephony.TelephonyManagerImpl.
					telephonyManagerImplClassPath = new StringBuffer().append("com.quavorio.service.").append(vendor).append(".telephony.TelephonyManagerImpl").toString();
				}
			} catch (Exception e) {
				LOGGER.error("Failed to open kona.properties file");
			} finally {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
		} else {
			LOGGER.error("Failed to open kona.properties file");
		}
		
	}


	/**
	 * Lazily creates the implementation; reflection failures are rethrown as runtime exceptions.
	 */
	public TelephonyManager getTelephonyManager() {
		// Created once and cached, so later calls return the same object.
		if(telephonyManager==null){
			try{
				Class cl = Class.forName(telephonyManagerImplClassPath);
				Constructor constructor = cl.getConstructor();

				// The implementation class must have a public no-argument constructor.
				telephonyManager = (TelephonyManager) constructor.newInstance();
			} catch(SecurityException e){
				throw e;
			} catch(IllegalArgumentException e){
				throw e;
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
		return telephonyManager;
		
	}
}
