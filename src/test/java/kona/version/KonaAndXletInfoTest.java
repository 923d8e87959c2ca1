/*
 * Checks KonaInfo and XletInfo: versions read from kona.properties and xlet.properties, the xlet
 * data directory, and the platform check against the version the diagserv bus reports from
 * getVersionInfo. The last test clears the cached KonaInfo by reflection and sets konaInfoClass to
 * a class whose loader does not see kona.properties. It restores both in finally, so later calls
 * build the singleton from the real properties.
 */
package kona.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import headunit.WithHeadUnit;

import java.io.File;
import java.lang.reflect.Field;

import kona.xlet.XletInfo;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Kona's version and its platform compatibility, and the xlet's own information from its
 * xlet.properties; then the bounds of the compatibility check.
 */
public class KonaAndXletInfoTest extends WithHeadUnit {

	private static final String DIAG = "com.quavorio.service.diagserv";

	@AfterClass
	public static void stopClass() throws Exception {
		// The emulator's xlet data directory, made by getDataDirectory under the working directory.
		new File("xletdata").delete();
	}

	/**
	 * Sets the omapcurrent field of the getVersionInfo reply; the tests change it between calls to
	 * isPlatformCompatibile and expect different results.
	 */
	private static void platformVersion(String version) {
		unit.reply(DIAG, "getVersionInfo", "{\"omapcurrent\":\"" + version + "\"}");
	}

	@Test
	public void konaVersionAndPlatformCompatibility() throws Exception {
		KonaInfo kona = KonaInfo.getKonaInfo();
		assertEquals(0, kona.getVersion().compareTo(new Version("1.0.0")));
		assertTrue(kona.isPlatformCompatibile());
	}

	@Test
	public void xletAppIdVersionDataDirectoryAndKonaCompatibility() throws Exception {
		XletInfo xlet = XletInfo.getXletInfo();
		assertEquals("A1", xlet.getAppId());
		assertEquals(0, xlet.getVersion().compareTo(new Version("1.2.0")));
		assertEquals("./xletdata/", xlet.getDataDirectory());
		assertTrue(new File("xletdata").isDirectory());
		assertTrue(xlet.isKonaCompatibile());
	}

	@Test
	public void platformOutsideTheBoundsIsIncompatibleUnlessDeveloperBuild() throws Exception {
		KonaInfo kona = KonaInfo.getKonaInfo();
		// The bounds shown: 12.99.9 and 13.99.1 fail, 13.99.0 passes, and a trunk_ version passes
		// whatever its numbers.
		platformVersion("12.99.9");
		assertFalse(kona.isPlatformCompatibile());
		platformVersion("13.99.1");
		assertFalse(kona.isPlatformCompatibile());
		platformVersion("13.99.0");
		assertTrue(kona.isPlatformCompatibile());
		platformVersion("trunk_20.1.1");
		assertTrue(kona.isPlatformCompatibile());
	}

	@Test
	public void withoutKonaPropertiesNothingIsCompatible() throws Exception {
		Field instance = KonaInfo.class.getDeclaredField("konaInfo");
		instance.setAccessible(true);
		// Clearing the static instance makes getKonaInfo build a new one that uses the changed
		// class.
		instance.set(null, null);
		// a class whose loader does not see kona.properties
		KonaInfo.konaInfoClass = String.class;
		try {
			platformVersion("13.45.2");
			assertFalse(KonaInfo.getKonaInfo().isPlatformCompatibile());
			assertFalse(XletInfo.getXletInfo().isKonaCompatibile());
		} finally {
			KonaInfo.konaInfoClass = null;
			// Cleared again so the next getKonaInfo reads the real properties.
			instance.set(null, null);
		}
	}
}
