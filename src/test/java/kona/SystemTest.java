package kona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import headunit.HeadUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * System properties come from the head unit's diagnostic and phone services.
 */
public class SystemTest {

	private static HeadUnit unit;

	@BeforeClass
	public static void startHeadUnit() throws Exception {
		unit = HeadUnit.start();
	}

	@AfterClass
	public static void stopHeadUnit() throws Exception {
		unit.stop();
	}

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
			System.getProperty(null);
			org.junit.Assert.fail();
		} catch (NullPointerException expected) {
		}
	}
}
