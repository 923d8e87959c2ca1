/*
 * Checks that an offboard voice session refuses to start until its secure service has credentials.
 * Once they are set, they are sent back when the AppManager bus asks for offboard parameters. The
 * session must first reach REQUESTED through an appInitialise event that allows offboard.
 */
package kona.speech.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.util.Map;

import org.json.simple.JSONValue;
import org.junit.Test;

/**
 * An offboard session needs the application's credentials, which go to the AppManager when it asks
 * for the offboard parameters.
 */
public class VRCredentialsTest extends WithHeadUnit {

	private static final String AM = "com.quavorio.service.AppManager";

	@Test
	public void credentialsAreSentForAnOffboardSession() throws Exception {
		VRManager manager = VRManager.getVRManager();
		// This listener ignores every event; the test polls getState instead.
		manager.setVRSessionStateListener(new VRSessionStateListener() {
			public void notifySessionState(int state, String description) {
			}
		});
		SecureService service = (SecureService) manager.getSupportedServices()[0];
		Session session = manager.getVRSession(service);
		unit.emit(AM, "appVR_appInitialise", "{\"initOffboardAllowed\":true}");
		// The event is handled on another thread, so the state is polled for up to five seconds.
		long deadline = System.currentTimeMillis() + 5000;
		while (session.getState() != Session.REQUESTED && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		try {
			// An offboard start without credentials throws CredentialException with this message.
			session.startSession(true, null);
			fail("started offboard without credentials");
		} catch (CredentialException e) {
			assertEquals("Credentials not set.", e.getMessage());
		}
		service.setCredentials("https://vr.example/query", "alice", "secret", "key-1", "client-2", "token-3");
		session.startSession(true, null);
		// Only this request makes the code send appVRCB_setOffboardParameters, which carries the
		// credentials as userName, userPassword and remoteQueryName.
		unit.emit(AM, "appVR_getOffboardParameters", "{}");
		Map sent = (Map) JSONValue.parse(unit.awaitCall(AM, "appVRCB_setOffboardParameters", 5000));
		assertEquals("alice", sent.get("userName"));
		assertEquals("secret", sent.get("userPassword"));
		assertEquals("https://vr.example/query", sent.get("remoteQueryName"));
	}
}
