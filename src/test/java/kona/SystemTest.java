/*
 * Checks that System.getProperty answers the version and temperature keys from the test head unit,
 * returns null for an unknown key and throws on a null key.
 */
package kona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import headunit.WithHeadUnit;

import org.junit.Test;

/**
 * System properties come from the head unit's diagnostic and phone services.
 */
public class SystemTest extends WithHeadUnit {

	@Test
	public void versionsAndTemperaturesComeFromTheHeadUnit() {
		assertEquals("13.45.2", System.getProperty("omapcurrent"));
		assertEquals("4.17.0", System.getProperty("v850application"));
		assertEquals("41", System.getProperty("temperature"));
		assertEquals("85", System.getProperty("maxTemperature"));
	}

	@Test
	public void unsupportedKeyIsNullAndNullKeyThrows() {
		assertNull(System.getProperty("colour"));
		try {
			// A null key throws NullPointerException, as the standard System.getProperty does.
			System.getProperty(null);
			org.junit.Assert.fail();
		} catch (NullPointerException expected) {
		}
	}
}
