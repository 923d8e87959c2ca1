package headunit;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.json.simple.JSONValue;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the tests that run against the head-unit stand-in: it starts before the class's tests
 * and stops after them.
 */
public abstract class WithHeadUnit {

	protected static HeadUnit unit;

	@BeforeClass
	public static void startHeadUnit() throws Exception {
		unit = HeadUnit.start();
	}

	@AfterClass
	public static void stopHeadUnit() throws Exception {
		unit.stop();
	}

	/** Waits up to 5 s for a list that callbacks fill, under its lock, to hold size elements. */
	protected static void awaitSize(ArrayList list, int size) throws InterruptedException {
		synchronized (list) {
			long deadline = System.currentTimeMillis() + 5000;
			while (list.size() < size && System.currentTimeMillis() < deadline) {
				list.wait(500);
			}
		}
	}

	/** Waits up to 5 s for a PPS attribute of the stand-in to hold a value, and returns its value. */
	protected static String awaitPps(String object, String attribute, String expected) throws InterruptedException {
		for (int i = 0; i < 50 && !expected.equals(unit.getPps(object, attribute)); i++) {
			Thread.sleep(100);
		}
		return unit.getPps(object, attribute);
	}

	/** Asserts that a call's parameters are the expected JSON, whatever the key order. */
	protected static void assertJson(String expected, String actual) {
		assertEquals(actual, JSONValue.parse(expected), actual == null ? null : JSONValue.parse(actual));
	}
}
