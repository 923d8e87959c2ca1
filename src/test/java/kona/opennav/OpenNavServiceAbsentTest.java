/*
 * With the Navigation service detached from the head unit, isNavActivated throws an
 * OpenNavException with a fixed message.
 */
package kona.opennav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Without the Navigation service the activation state cannot be read.
 */
public class OpenNavServiceAbsentTest extends WithHeadUnit {

	@BeforeClass
	public static void startClass() throws Exception {
		// Detaching in @BeforeClass removes the service for every test in this class.
		unit.detach("com.quavorio.service.Navigation");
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
