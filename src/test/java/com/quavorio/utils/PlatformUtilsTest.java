package com.quavorio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import headunit.WithHeadUnit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

/**
 * The platform utilities: the calling app's identity, the record-store folder and limit, the
 * cleanup hook and the GPS antenna state.
 */
public class PlatformUtilsTest extends WithHeadUnit {

	private static final String NDR = "com.quavorio.service.NDR";

	@Test
	public void callingAppIdentityAndAudio() {
		PlatformUtils utils = PlatformUtils.getInstance();
		assertEquals("A1", utils.getAppId());
		assertEquals("Main", utils.getAppName());
		assertEquals("Acme", utils.getAppVendor());
		assertTrue(utils.isAudioAPP());
	}

	@Test
	public void recordStoreFolderAndSizeLimit() {
		PlatformUtils utils = PlatformUtils.getInstance();
		// os.arch amd64 is not PlatformUtils' emulator, so the folder comes from the AppManager.
		assertEquals("target/rms", utils.getRMSFolder());
		assertEquals(65536, utils.recordStoreMaxSize());
	}

	@Test
	public void cleanupListenerRunsWhenTheXletIsCleanedUp() throws Exception {
		// The XletCallback stand-in runs cleanups when the JVM ends, so the xlet runs in a JVM of
		// its own.
		Process xlet = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), CleanupXlet.class.getName())
				.redirectErrorStream(true).start();
		InputStream in = xlet.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		assertEquals(0, xlet.waitFor());
		assertTrue(out.toString(), out.toString().contains("registered\nnotified cleanup\n"));
	}

	@Test
	public void gpsAntennaAvailability() throws Exception {
		PlatformUtils utils = PlatformUtils.getInstance();
		assertTrue(utils.isGPSAvailable());
		unit.reply(NDR, "JSON_GetProperties", "{\"outprop\":{\"SEN_GPSInfo\":{\"antennaState\":2}}}");
		try {
			assertFalse(utils.isGPSAvailable());
		} finally {
			unit.reply(NDR, "JSON_GetProperties", "{\"outprop\":{\"SEN_GPSInfo\":{\"antennaState\":1}}}");
		}
	}

	/** An xlet that registers a cleanup listener and ends. */
	public static class CleanupXlet {
		public static void main(String[] args) {
			PlatformUtils.getInstance().registerCleanupListener(new CleanupListener() {
				public void notifyCleanup() {
					System.out.println("notified cleanup");
				}
			});
			System.out.println("registered");
		}
	}
}
