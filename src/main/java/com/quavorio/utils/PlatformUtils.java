/*
 * Provides one shared object that loads two classpath property files and answers questions about
 * the running application and device. The constructor loads both files inside a privileged block,
 * so the property getters, which read the static fields directly, rely on getInstance having been
 * called first. The RMS folder comes from the property file on an x86 emulator and otherwise from
 * the application manager over IPC. Cleanup listeners are collected in a list. One runnable,
 * registered with the xlet callback when the first listener is added, calls them in order.
 */
package com.quavorio.utils;

import com.aicas.xlet.manager.XletCallback;
import com.quavorio.logger.SystemLogger;
import com.quavorio.service.SvcIpcException;
import com.quavorio.service.ndr.NDRService;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import kona.KonaRuntimeException;
import kona.platform.PlatformException;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

public class PlatformUtils {

	/**
	 * Created on the first getInstance call; creating it is what fills the two static property
	 * sets.
	 */
	private transient static PlatformUtils instance;
	/**
	 * Loaded once from the kona file; supplies the emulator folder and the record store size
	 * settings.
	 */
	private static Properties konaProperties;
	private static final String KONA_PROPERTY_FILE = "/kona.properties";
	private static final String XLET_PROPERTY_FILE = "/xlet.properties";
	private static final String PROPERTY_TARGET_FOLDER = "rms.target.folder";
	private static final String PROPERTY_EMU_FOLDER = "rms.emu.folder";
	private static final String PROPERTY_RECORDSTORE_MAX_SIZE = "recordstore.max.size";
	private static Properties xletProperties;
	private static final String PROPERTY_APPID = "xlet.appId";
	private static final String PROPERTY_APP_NAME = "xlet.name";
	private static final String PROPERTY_APP_VENDOR = "xlet.vendor";
	private static final String PROPERTY_ISAUDIO = "xlet.isAudio";

	
	

	private PlatformUtils() {
		// The resource reads run as privileged, so they are checked against this class's own
		// permissions rather than those of every caller on the stack.
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				loadProperties();
				return null;
			}
		});

	}

	public static PlatformUtils getInstance() {
		if (instance == null)
			instance = new PlatformUtils();
		return instance;
	}

	/**
	 * Only an os.arch of exactly i386 or x86 counts as the emulator; any other value, such as arm,
	 * is treated as target hardware.
	 */
	public static boolean isRunningInEmulator() {
		String arch = System.getProperty("os.arch");
		if (arch.equals("i386") || arch.equals("x86")) {
			return true;
		} else {
			return false;
		}
	}
	
	private XletCallback callback = null;
	/**
	 * Raw list of CleanupListener objects, kept in registration order without duplicates.
	 */
	private ArrayList listeners = new ArrayList();
	
	public void registerCleanupListener(CleanupListener listener) {
		// contains uses equals, so registering the same listener twice keeps a single entry.
		if (!listeners.contains(listener))
			listeners.add(listener);
		
		// The cleanup runnable is registered only once; listeners added later are still called
		// because the runnable reads the shared list when it runs.
		if (callback == null) {
        	callback = XletCallback.get();
        	callback.addCleanup("Kona", "cleanup", new Runnable() {
        		public void run() {
					Thread.currentThread().setName("kona_Cleanup");
        			// Every listener is called even if an earlier one throws, since each Throwable
        			// is caught and dropped.
        			for (int i = 0; i < listeners.size(); i++) {
        				CleanupListener listener = (CleanupListener) listeners.get(i);
        				try {
        					listener.notifyCleanup();
        				} catch(Throwable t) {
        				}
        			}
        		}
        	});
        }
	}

	private void loadProperties() {
		// Each file is read only while its static field is null, so a second instance would not
		// reload it. A read failure is logged and rethrown as an unchecked exception, which fails
		// construction.
		if (konaProperties == null) {
			try {
				InputStream stream = getClass().getResourceAsStream(KONA_PROPERTY_FILE);
				Properties properties = new Properties();
				properties.load(stream);
				stream.close();
				// Assigned only after a complete load, so a failed load leaves the field null.
				konaProperties = properties;
			} catch (Exception e) {
				SystemLogger.LOGGER.error("Could not read xlet properties", e);
				throw new KonaRuntimeException("Could not read xlet properties", e);
			}
		}
		if (xletProperties == null) {
			try {
				InputStream stream = getClass().getResourceAsStream(XLET_PROPERTY_FILE);
				Properties properties = new Properties();
				properties.load(stream);
				stream.close();
				xletProperties = properties;
			} catch (Exception e) {
				SystemLogger.LOGGER.error("Could not read xlet properties", e);
				throw new KonaRuntimeException("Could not read xlet properties", e);
			}
		}

	}

	public String getRMSFolder() {
		if (isRunningInEmulator()) {
			// On the emulator the path comes from the rms.emu.folder entry. On hardware it is
			// asked from the application manager, which returns null if that call fails.
			return konaProperties.getProperty(PROPERTY_EMU_FOLDER);
		}
		return AppManagerUtils.getAppManagerUtils().getRMSPath() ;
	}
	
	public int recordStoreMaxSize() {
		// Integer.parseInt throws NumberFormatException if the entry is missing or not a number.
		return Integer.parseInt(konaProperties.getProperty(PROPERTY_RECORDSTORE_MAX_SIZE));
	}
	
	public String getAppId() {
		return xletProperties.getProperty(PROPERTY_APPID);
	}
	
	public String getAppName() {
		return xletProperties.getProperty(PROPERTY_APP_NAME);
	}
	
	public String getAppVendor() {
		return xletProperties.getProperty(PROPERTY_APP_VENDOR);
	}
	
	public boolean isAudioAPP() {
		String audio = xletProperties.getProperty(PROPERTY_ISAUDIO);
		// Only a value equal to true, ignoring case, counts; a missing entry gives false.
		if (audio != null && audio.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Asks the NDR service for the SEN_GPSInfo property, then reads outprop, SEN_GPSInfo and
	 * antennaState from the nested reply maps in that order.
	 */
	public boolean isGPSAvailable() throws PlatformException {
		try {
			NDRService ndrService = NDRService.getService();
			HashMap param = new HashMap();
			ArrayList array = new ArrayList();
			array.add("SEN_GPSInfo");
			param.put("inprop", array);
			HashMap result = ndrService.invoke("JSON_GetProperties", param);
			HashMap outProp = (HashMap) result.get("outprop");
			HashMap gpsInfo = (HashMap) outProp.get("SEN_GPSInfo");
			int antennaState = ((Long)gpsInfo.get("antennaState")).intValue();
			// Only an antenna state of 1 is treated as available; any other value is logged and
			// gives false.
			if (antennaState == 0x01) {
				return true;
			} else {
				SystemLogger.LOGGER.error(" GPS Antenna status is "+antennaState);
				return false;
			}

		} catch (SvcIpcException sie) {
			// Every failure ends as a PlatformException that carries only the message, including a
			// missing key or a wrong type in the reply.
			throw new PlatformException(sie.getMessage());
		} catch (DBusExecutionException e) {
			throw new PlatformException(e.getMessage());
		} catch (DBusException e) {
			throw new PlatformException(e.getMessage());
    	} catch (Exception e) {
			throw new PlatformException(e.getMessage());
		}
	}

	
}
