/*
 * Registers and releases the SMS and SDP-sync busy states through OnOffControl and checks that the
 * calls carry the head unit's appId A1. A non-zero code in the reply makes registration return
 * false.
 */
package kona.onoffcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import headunit.WithHeadUnit;

import org.junit.Test;

/**
 * Busy registration with the on/off service, under the calling xlet's appId.
 */
public class OnOffControlTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.onOff";

	@Test
	public void registerAndReleaseSmsAndSdpSyncBusy() throws Exception {
		OnOffControl control = OnOffControl.getInstance();
		assertTrue(control.registerSMSbusy());
		assertTrue(control.registerSDPsyncBusy());
		assertTrue(control.busySMSDone());
		assertTrue(control.busySdpSyncDone());
		// Calls are read per method, so each awaitCall picks out only the call to its own method.
		assertEquals("{\"id\":\"A1\"}", unit.awaitCall(BUS, "registerSMSBusy", 5000));
		assertEquals("{\"id\":\"A1\"}", unit.awaitCall(BUS, "busySdpDone", 5000));
	}

	@Test
	public void nonZeroCodeGivesFalse() throws Exception {
		// Code 1 turns registration into false.
		unit.reply(BUS, "registerSdpBusy", "{\"code\":1}");
		try {
			assertFalse(OnOffControl.getInstance().registerSDPsyncBusy());
		} finally {
			// The reply is put back to code 0 even when the assertion fails, so later tests see
			// success.
			unit.reply(BUS, "registerSdpBusy", "{\"code\":0}");
		}
	}
}
