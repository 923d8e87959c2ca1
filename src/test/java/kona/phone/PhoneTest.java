/*
 * Checks Phone against the head unit's BluetoothService: dialling, and the phone's identity from
 * the paired device list. It also checks status events, the pairing screen call to HMIGateWay, and
 * a refused dial. Availability follows the connected flag of the HFPGW service in that list. After
 * every test the dial queue is drained and the dial and device-list replies are put back.
 */
package kona.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The paired Bluetooth phone over the Bluetooth and HMI gateway services of the head-unit
 * stand-in.
 */
public class PhoneTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.BluetoothService";
	/**
	 * The %s is the HFPGW connected flag, filled with "true" or "false".
	 */
	private static final String DEVICES = "{\"pairedDeviceList\":[{\"address\":\"00:11:22:33:44:55\",\"vendorID\":\"004C\",\"vendorIDSource\":\"1\",\"productID\":\"P1\",\"version\":\"1.0\",\"serviceSearchList\":[{\"service\":\"A2DP\",\"connected\":true},{\"service\":\"HFPGW\",\"connected\":%s}]}]}";
	private static Phone phone;

	@BeforeClass
	public static void startClass() throws Exception {
		phone = PhoneManager.getPhoneInstance();
	}

	/** Forgets the dial calls a test left unread, and puts back the replies tests change. */
	@After
	public void restoreReplies() throws Exception {
		// A timeout of 0 returns null once nothing is left, so this drains unread dial calls.
		while (unit.awaitCall(BUS, "dial", 0) != null) {
		}
		unit.reply(BUS, "dial", "{\"description\":\"success\"}");
		unit.reply(BUS, "getPairedDeviceList", String.format(DEVICES, "true"));
	}

	@Test
	public void dialThroughPairedPhone() throws Exception {
		phone.dial("5551234", "Bob");
		// Only the number is sent; the name given to dial is not part of the call.
		assertEquals("{\"number\":\"5551234\"}", unit.awaitCall(BUS, "dial", 5000));
	}

	@Test
	public void availabilityAndIdentity() throws Exception {
		// The phone counts as available because HFPGW is connected in the paired list.
		assertTrue(phone.isAvailable());
		assertEquals("004C", phone.getVendorID());
		assertEquals("1", phone.getVendorSourceID());
		assertEquals("P1", phone.getProductId());
		assertEquals("1.0", phone.getVersion());
	}

	@Test
	public void connectAndDisconnectEvents() throws Exception {
		final LinkedBlockingQueue events = new LinkedBlockingQueue();
		phone.setPhoneStatusChangeListener(new PhoneStatusChangeListener() {
			public void phoneStatusChanged(boolean connected, Phone p) {
				try {
					events.add(connected + " " + p.getVendorID());
				} catch (PhoneException e) {
					// An exception is queued as well, so the poll below sees it instead of timing
					// out.
					events.add(e);
				}
			}
		});
		unit.emit(BUS, "serviceDisconnected", "{\"service\":\"HFPGW\",\"address\":\"00:11:22:33:44:55\"}");
		// Once HFPGW is disconnected, the vendor ID is no longer reported.
		assertEquals("false null", events.poll(5, TimeUnit.SECONDS));
		unit.emit(BUS, "serviceConnected", "{\"service\":\"HFPGW\"}");
		assertEquals("true 004C", events.poll(5, TimeUnit.SECONDS));
		// Removing the listener keeps later tests from feeding it events.
		phone.removePhoneStatusChangeListener();
	}

	@Test
	public void showPairDeviceScreen() throws Exception {
		phone.showPairDeviceScreen();
		assertNotNull(unit.awaitCall("com.quavorio.service.HMIGateWay", "gotoPhoneScreen", 5000));
	}

	@Test
	public void refusedDialAndNoConnectedHandsFree() throws Exception {
		// A failure description fails the dial, and the reason becomes the message.
		unit.reply(BUS, "dial", "{\"description\":\"failure\",\"reason\":\"busy\"}");
		try {
			phone.dial("5551234");
			fail();
		} catch (PhoneException e) {
			assertEquals("busy", e.getMessage());
		}
		unit.reply(BUS, "getPairedDeviceList", String.format(DEVICES, "false"));
		// With HFPGW not connected, the phone is unavailable and reports no identity.
		assertFalse(phone.isAvailable());
		assertNull(phone.getVendorID());
	}
}
