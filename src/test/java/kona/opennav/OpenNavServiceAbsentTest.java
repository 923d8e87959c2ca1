package kona.opennav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import headunit.HeadUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Without the Navigation service the activation state cannot be read.
 */
public class OpenNavServiceAbsentTest {

	private static HeadUnit unit;

	@BeforeClass
	public static void startHeadUnit() throws Exception {
		unit = HeadUnit.start();
		unit.detach("com.quavorio.service.Navigation");
	}

	@AfterClass
	public static void stopHeadUnit() throws Exception {
		unit.stop();
	}

	@Test
	public void isNavActivatedFailsWithoutTheService() throws Exception {
		try {
			OpenNavActivation.getInstance().isNavActivated();
			fail("answered without the service");
		} catch (OpenNavException e) {
			assertEquals("Navigation Service is not available.", e.getMessage());
		}
	}
}
