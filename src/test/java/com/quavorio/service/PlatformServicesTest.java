/*
 * Calls the platform services that other platform code uses and checks, through `unit`, the JSON
 * parameters each call sends and how replies and emitted signals are handled. unit.awaitCall waits
 * for the next call of a method on a bus name and returns its parameters, or null when none comes
 * in time, as the last test shows. unit.reply sets the reply a method gives; tests that change one
 * restore the usual reply in a finally so the other tests still see it.
 */
package com.quavorio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavorio.service.appManager.AppManagerService;
import com.quavorio.service.authentication.AuthenticationLibrary;
import com.quavorio.service.fiat.connectivity.CMCConnMgr;
import com.quavorio.service.hmi.HMIService;
import com.quavorio.service.hmigateway.HMIGatewayService;
import com.quavorio.service.ndr.NDRService;
import com.quavorio.service.persistency.PersistencyService;
import com.quavorio.service.personalconfig.PersonalConfigService;
import com.quavorio.service.vehicleconfig.VehicleConfigService;
import com.quavorio.service.vehiclestatus.VehicleStatusService;

import headunit.WithHeadUnit;

import java.util.HashMap;

import org.junit.Test;

/**
 * The platform-internal services other parts of the platform call, and device authentication,
 * which the stand-in never validates.
 */
public class PlatformServicesTest extends WithHeadUnit {

	private static final String HMI = "com.quavorio.service.HMIService";
	private static final String STORE = "com.quavorio.service.PersistentKeyValue";
	private static final String GATEWAY = "com.quavorio.service.HMIGateWay";

	@Test
	public void touchScreenBeepSetting() throws Exception {
		assertTrue(PersonalConfigService.getPersonalConfigService().isBeepSeetingEnable());
	}

	@Test
	public void persistentStoreWriteReadDelete() throws Exception {
		PersistencyService store = PersistencyService.getService();
		store.write("k", "v");
		assertEquals("v", store.read("k"));
		store.delete("k");
		// The write sends the key as the name and the value as the value, while delete sends the
		// key under "key"; the read call is not awaited.
		assertEquals("{\"k\":\"v\"}", unit.awaitCall(STORE, "write", 5000));
		assertEquals("{\"key\":\"k\"}", unit.awaitCall(STORE, "delete", 5000));
	}

	@Test
	public void serverLoginThroughTheHmi() throws Exception {
		final StringBuffer events = new StringBuffer();
		HMIService hmi = HMIService.getService();
		hmi.registerServerLoginListener(new HMIService.OnServerLoginListener() {
			public void serverLoginConfirmed(String username, String password) {
				add(events, "confirmed " + username + " " + password + ";");
			}

			public void serverLoginCancelled() {
				add(events, "cancelled;");
			}
		});
		// The true argument is sent as loginFailed, as the next line checks.
		hmi.initiateServerLogin(true);
		assertEquals("{\"loginFailed\":true}", unit.awaitCall(HMI, "initiateServerLogin", 5000));
		// The two signals are emitted back to back, and the listener must record them in that
		// order.
		unit.emit(HMI, "serverLoginConfirmed", "{\"serverUsername\":\"u\",\"serverPassword\":\"p\"}");
		unit.emit(HMI, "serverLoginCancelled", "{}");
		synchronized (events) {
			long end = System.currentTimeMillis() + 5000;
			// Waits up to 5 s in 200 ms slices, so a missed notify only delays the loop; if time
			// runs out the assertion below fails with whatever events were seen.
			while (events.indexOf("cancelled;") < 0 && System.currentTimeMillis() < end) {
				events.wait(200);
			}
		}
		assertEquals("confirmed u p;cancelled;", events.toString());
		// The credentials come from the getServerLoginCredentials reply, whose usual form carries
		// success "1" with u and p, as credentialsWithoutSuccessAreNull restores it.
		HMIService.ServerCredentials credentials = hmi.getServerCredentials("t");
		assertEquals("u", credentials.username);
		assertEquals("p", credentials.password);
		assertTrue(hmi.switchToInternetSetup());
	}

	/**
	 * Appends and notifies under the buffer's lock, the lock the waiting test holds while it
	 * checks, so no event is lost between its check and its wait.
	 */
	private static void add(StringBuffer events, String event) {
		synchronized (events) {
			events.append(event);
			events.notifyAll();
		}
	}

	@Test
	public void credentialsWithoutSuccessAreNull() throws Exception {
		// A success of "0" makes getServerCredentials return null instead of reading a name and
		// password.
		unit.reply(HMI, "getServerLoginCredentials", "{\"success\":\"0\"}");
		try {
			assertNull(HMIService.getService().getServerCredentials("t"));
		} finally {
			unit.reply(HMI, "getServerLoginCredentials", "{\"success\":\"1\",\"serverUsername\":\"u\",\"serverPassword\":\"p\"}");
		}
	}

	@Test
	public void xletPropertiesByName() throws Exception {
		HashMap props = AppManagerService.getService().getXletPropsbyName("Main");
		assertEquals("A1", props.get("xlet.appId"));
	}

	@Test
	public void serviceConnectsOnTheCallAfterTheBusFailed() throws Exception {
		// The two arrays are read pairwise: each class is reached through the method named at the
		// same index, here getService for all eight.
		assertConnectsOnTheCallAfterTheBusFailed(new Class[] { NDRService.class, PersistencyService.class, AppManagerService.class,
				CMCConnMgr.class, HMIService.class, HMIGatewayService.class, VehicleConfigService.class, VehicleStatusService.class },
				new String[] { "getService", "getService", "getService", "getService", "getService", "getService", "getService", "getService" });
	}

	@Test
	public void gatewayRouteAndScreenCalls() throws Exception {
		HMIGatewayService gateway = HMIGatewayService.getService();
		// The route goes out as the raw string, not wrapped in JSON, as the awaited parameters
		// show.
		assertTrue(gateway.routeToLocation("<NavEis/>"));
		assertEquals("<NavEis/>", unit.awaitCall(GATEWAY, "routeToLocation", 5000));
		// An empty map is sent as the parameters "{}" under the method name passed to invoke.
		gateway.invoke("gotoPhoneScreen", new HashMap());
		assertEquals("{}", unit.awaitCall(GATEWAY, "gotoPhoneScreen", 5000));
	}

	@Test
	public void authenticationIsRefusedWithoutDeviceKeys() throws Exception {
		// The per-device key resources do not ship; the check stops before any challenge.
		try {
			// Must throw NullPointerException before any call reaches the authentication service;
			// the short 200 ms await below then returns null.
			AuthenticationLibrary.requestDeviceIdentity();
			fail("device identity without authentication");
		} catch (NullPointerException e) {
		}
		assertNull(unit.awaitCall("com.quavorio.service.authenticationService", "deviceID", 200));
	}
}
