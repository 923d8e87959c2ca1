/*
 * Reads PlatformInfo values from the head unit's VehicleStatus, VehicleConfig and CAN services. It
 * checks the locale and its change events, the variant string, version and brand. It then maps
 * language codes to locales and country codes to variant strings, including the error paths. Tests
 * that change a reply restore it in finally, so the defaults (de_DE and country code 7) hold for
 * the other tests.
 */
package kona.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.util.Locale;

import kona.version.Version;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Platform information against the head-unit stand-in, then the locale and country mappings and
 * their error paths.
 */
public class PlatformInfoTest extends WithHeadUnit {

	private static final String STATUS = "com.quavorio.service.VehicleStatus";
	private static final String CONFIG = "com.quavorio.service.VehicleConfig";
	private static PlatformInfo info;

	@BeforeClass
	public static void startClass() throws Exception {
		info = PlatformInfo.getPlatformInfo();
	}

	@Test
	public void currentLocaleAndLocaleChanges() throws Exception {
		// The default reply language de_DE maps to Locale.GERMAN, the language without a country.
		assertEquals(Locale.GERMAN, info.getCurrentLocale());
		// The one-element array lets the listener hand back its value and also serves as the lock
		// for waiting.
		final Locale[] changed = new Locale[1];
		LocaleChangeListener listener = new LocaleChangeListener() {
			public void onLocaleChange(Locale locale) {
				synchronized (changed) {
					changed[0] = locale;
					changed.notifyAll();
				}
			}
		};
		info.registerLocaleListener(listener);
		unit.emit(STATUS, "language", "{\"language\":\"fr_FR\"}");
		synchronized (changed) {
			long end = System.currentTimeMillis() + 5000;
			// Waits in 200 ms steps until a locale arrives or 5000 ms pass.
			while (changed[0] == null && System.currentTimeMillis() < end) {
				changed.wait(200);
			}
		}
		// The listener is removed before the assertion, so a failure does not leave it registered.
		info.unregisterLocaleListener(listener);
		// fr_FR maps to Locale.FRANCE, with its country kept.
		assertEquals(Locale.FRANCE, changed[0]);
	}

	@Test
	public void variantBranchVersionAndEmbeddedPhone() throws Exception {
		// The GER segment comes from the default country code 7.
		assertEquals("HW2:EU:GER:M1", info.getPlatformVariant());
		assertEquals("rel_13", info.getSWReleaseBranch());
		Version version = info.getPlatformVersion();
		assertEquals(13, version.getMajor());
		assertEquals(45, version.getMinor());
		assertTrue(info.isEmbeddedPhonePresent());
	}

	@Test
	public void vehicleBrandFromCanPps() throws Exception {
		assertEquals("Fiat", info.getVehicleBrand());
		// Reading the brand registers the VC_VEH_BRAND CAN message.
		assertEquals("{\"msg\":[\"VC_VEH_BRAND\"]}", unit.awaitCall("com.quavorio.service.canservice", "register_msg", 5000));
	}

	@Test
	public void languageCodesMapToTheirLocales() throws Exception {
		// Each of these codes maps to the locale of the same name.
		String[][] table = {{"es_ES", "es_ES"}, {"es_MX", "es_MX"}, {"fr_CA", "fr_CA"}, {"en_GB", "en_GB"}};
		try {
			for (int i = 0; i < table.length; i++) {
				unit.reply(STATUS, "getAllProperties", "{\"language\":\"" + table[i][0] + "\"}");
				assertEquals(table[i][1], info.getCurrentLocale().toString());
			}
			unit.reply(STATUS, "getAllProperties", "{\"language\":\"xx_XX\"}");
			// An unknown code gives a null locale rather than an exception.
			assertNull(info.getCurrentLocale());
			// A reply with no language field makes getCurrentLocale throw a PlatformException.
			unit.reply(STATUS, "getAllProperties", "{}");
			try {
				info.getCurrentLocale();
				fail("locale without a language");
			} catch (PlatformException e) {
			}
		} finally {
			unit.reply(STATUS, "getAllProperties", "{\"language\":\"de_DE\",\"speedLockOut\":\"false\"}");
		}
	}

	@Test
	public void countryCodesOfTheVariant() throws Exception {
		try {
			// Country code 2 gives USA, 20 gives COUNTRY_UNKNOWN, and 31 makes the variant fail
			// with "signal not available".
			unit.reply(CONFIG, "getProperties", "{\"countryCode\":\"2\"}");
			assertEquals("HW2:EU:USA:M1", info.getPlatformVariant());
			unit.reply(CONFIG, "getProperties", "{\"countryCode\":\"20\"}");
			assertEquals("HW2:EU:COUNTRY_UNKNOWN:M1", info.getPlatformVariant());
			unit.reply(CONFIG, "getProperties", "{\"countryCode\":\"31\"}");
			try {
				info.getPlatformVariant();
				fail("variant without a country signal");
			} catch (PlatformException e) {
				assertEquals("signal not available", e.getMessage());
			}
		} finally {
			unit.reply(CONFIG, "getProperties", "{\"countryCode\":\"7\"}");
		}
	}

	@Test
	public void nullLocaleListenerIsRefused() throws Exception {
		try {
			info.registerLocaleListener(null);
			fail("null listener accepted");
		} catch (NullPointerException e) {
		}
	}
}
