/*
 * Checks that OpenNavActivation reads the activation state through a JSON_GetProperties call,
 * which the head unit answers as false. It also checks that null arguments are rejected and how
 * OpenNavUtil parses a package EIS string and builds the activation string from it.
 */
package kona.opennav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.quavorio.service.opennav.NaviPackageDescription;
import com.quavorio.service.opennav.OpenNavUtil;

import headunit.WithHeadUnit;

import org.junit.Test;

/**
 * The activation state comes from the Navigation service, whose stand-in reports it false.
 */
public class OpenNavActivationTest extends WithHeadUnit {

	private static final String NAV = "com.quavorio.service.Navigation";

	@Test
	public void navigationIsNotActivated() throws Exception {
		assertFalse(OpenNavActivation.getInstance().isNavActivated());
		// The state is read as the ETC_IsActivated property.
		assertEquals("{\"inprop\":[\"ETC_IsActivated\"]}", unit.awaitCall(NAV, "JSON_GetProperties", 5000));
	}

	@Test
	public void nullListenerDescriptionOrCodeIsRejected() throws Exception {
		OpenNavActivation activation = OpenNavActivation.getInstance();
		try {
			activation.registerOpenNavActivationListener(null);
			fail("cleared a listener that was never registered");
		} catch (OpenNavException e) {
			// the implementation's NullPointerException, wrapped
		}
		try {
			activation.setActivationCode(null);
			fail("accepted a null description");
		} catch (NullPointerException e) {
			// expected
		}
		try {
			// A description with no activation code is refused like a null description.
			activation.setActivationCode(new NaviPackageDescription());
			fail("accepted a description without a code");
		} catch (NullPointerException e) {
			// expected
		}
	}

	@Test
	public void packageEisParsesAndActivationStringCarriesTheCode() {
		NaviPackageDescription d = OpenNavUtil.getPackageDescription(
				"<SKU>A1<*><PNAM>Nav<*><TYID>null<*><TLIM>30<*><RCD>R1<*>");
		assertEquals("A1", d.getPackageUniqueId());
		assertEquals("Nav", d.getPackageName());
		assertNull(d.getPackageTypeId());
		assertEquals("30", d.getPackageActivationTimeLimit());
		assertEquals("R1", d.getRequestCode());
		d.setActivationCode("CODE");
		// The null TYID is left out and ACD is appended last.
		assertEquals("<SKU>A1<*><PNAM>Nav<*><TLIM>30<*><RCD>R1<*><ACD>CODE<*>", OpenNavUtil.getActivationString(d));
		// A null string gives a null description.
		assertNull(OpenNavUtil.getPackageDescription(null));
		d.setPackageName("");
		// An empty name survives the round trip as "", and the tags after it still parse.
		NaviPackageDescription back = OpenNavUtil.getPackageDescription(OpenNavUtil.getActivationString(d));
		assertEquals("", back.getPackageName());
		assertEquals("30", back.getPackageActivationTimeLimit());
		assertEquals("R1", back.getRequestCode());
	}
}
