/*
 * Runs a call and a network-status check against the CVP bus instead of the embedded phone
 * service. On this bus dialing shows up as the call method, ending as endCall, and a network
 * change as the networkStatus signal.
 */
package zenlelio.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quavorio.service.fiat.telephony.CallImpl;

import headunit.WithHeadUnit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Telephony over the CVP demo service, chosen by clearing CallImpl.isEmbeddedPhoneServicePresent
 * before any telephony object exists.
 */
public class CvpTelephonyTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.CVP";

	@BeforeClass
	public static void startClass() throws Exception {
		// Cleared in @BeforeClass so that it is already false when the factory first builds a
		// telephony manager. Being a static field, it stays false for the rest of the JVM unless
		// something sets it again.
		CallImpl.isEmbeddedPhoneServicePresent = false;
	}

	@Test
	public void callAndNetworkStatusOverCvp() throws Exception {
		TelephonyManager tm = TelephonyManagerFactory.getInstance().getTelephonyManager();
		Call call = tm.newCall("5551234");
		call.connect();
		assertEquals("{\"number\":\"5551234\"}", unit.awaitCall(BUS, "call", 5000));
		assertEquals(CallSession.STATE_ACTIVE, call.getState());
		call.terminate(CallSession.REASON_RELEASE_SOFTWARE_END_CALL);
		assertNotNull(unit.awaitCall(BUS, "endCall", 5000));

		NetworkStatus status = tm.getNetworkStatus();
		// A null network type is accepted and gives full service.
		assertEquals(NetworkStatus.STATE_FULL_SERVICE, status.getServiceState(null));
		final LinkedBlockingQueue states = new LinkedBlockingQueue();
		status.addNetworkStatusListener(new NetworkStatusListener() {
			public void notifyServiceStatusChanged(int state) {
				states.add(new Integer(state));
			}
		});
		// A networkStatus of "voiceOnly" is reported to listeners as STATE_LIMITED_SERVICE.
		unit.emit(BUS, "networkStatus", "{\"networkStatus\":\"voiceOnly\"}");
		assertEquals(new Integer(NetworkStatus.STATE_LIMITED_SERVICE), states.poll(5, TimeUnit.SECONDS));
	}
}
