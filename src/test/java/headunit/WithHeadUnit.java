package headunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavorio.service.BaseClient;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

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

	/**
	 * For each service class: with no instance cached, a getter call that finds no bus fails, and
	 * the next call, with the bus back, returns a connected service.
	 */
	protected static void assertConnectsOnTheCallAfterTheBusFailed(Class[] services, String[] getters) throws Exception {
		Class connection = Class.forName("com.quavorio.service.SvcIpcConnection");
		Field instance = connection.getDeclaredField("instance");
		Field address = connection.getDeclaredField("sessionBusAddress");
		instance.setAccessible(true);
		address.setAccessible(true);
		Object bus = instance.get(null);
		Object busAddress = address.get(null);
		for (int i = 0; i < services.length; i++) {
			Field service = services[i].getDeclaredField("service");
			service.setAccessible(true);
			service.set(null, null);
			// the first call finds no bus
			instance.set(null, null);
			address.set(null, "unix:path=/nonexistent");
			try {
				services[i].getMethod(getters[i]).invoke(null);
				fail(services[i].getName());
			} catch (InvocationTargetException expected) {
			}
			instance.set(null, bus);
			address.set(null, busAddress);
			assertTrue(services[i].getName(), ((BaseClient) services[i].getMethod(getters[i]).invoke(null)).isAvailable());
		}
	}
}
