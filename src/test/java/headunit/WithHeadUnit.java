package headunit;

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
}
