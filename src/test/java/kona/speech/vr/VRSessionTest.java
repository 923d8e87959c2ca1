/*
 * Drives a voice-recognition Session through the AppManager bus of the WithHeadUnit fixture. It
 * checks the order of state events and recognised commands, and the exceptions thrown by calls
 * made in the wrong state. One Events object serves as the manager's state listener, set once for
 * the class, and as a session's recogniser listener. Every notification therefore lands in a
 * single ordered list, which each test reads with next. The list is cleared before each test so
 * that events from earlier tests do not leak in.
 */
package kona.speech.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavorio.service.vr.VRService;

import headunit.WithHeadUnit;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A voice-recognition session over the AppManager stand-in: its state events, recognised
 * commands, and the states each call is allowed in.
 */
public class VRSessionTest extends WithHeadUnit {

	private static final String AM = "com.quavorio.service.AppManager";

	/**
	 * It is static because startClass registers it once as state listener, and every test relies
	 * on that registration.
	 */
	private static final Events events = new Events();

	@BeforeClass
	public static void startClass() throws Exception {
		VRManager.getVRManager().setVRSessionStateListener(events);
	}

	@Before
	public void clearEvents() {
		events.clear();
	}

	/** Records state events and recognised commands in the order they come. */
	static class Events implements VRSessionStateListener, SpeechRecognizerListener {
		/**
		 * Each entry is text such as "2 null" (state number, then description) or "onboard 42".
		 * All access is synchronized on the Events object.
		 */
		private final ArrayList list = new ArrayList();

		public synchronized void notifySessionState(int state, String description) {
			list.add(state + " " + description);
			notifyAll();
		}

		public synchronized void onboardcommandRecognized(int command) {
			list.add("onboard " + command);
			notifyAll();
		}

		public synchronized void offboardcommandRecognized(String command) {
			list.add("offboard " + command);
			notifyAll();
		}

		synchronized void clear() {
			list.clear();
		}

		/**
		 * Waits at most five seconds in all, recomputing the remaining time after each wakeup; for
		 * example, a wakeup after 1200 ms leaves a wait of 3800 ms. It returns null on timeout, so
		 * a missing event shows up as a failed comparison.
		 */
		synchronized String next() throws InterruptedException {
			long deadline = System.currentTimeMillis() + 5000;
			while (list.isEmpty() && System.currentTimeMillis() < deadline) {
				wait(deadline - System.currentTimeMillis());
			}
			return list.isEmpty() ? null : (String) list.remove(0);
		}
	}

	/**
	 * Asks the manager for a session of its single supported service; such a session starts
	 * CLOSED, as the first test asserts.
	 */
	private static Session newSession() throws SpeechRecognizerException {
		VRManager manager = VRManager.getVRManager();
		return manager.getVRSession(manager.getSupportedServices()[0]);
	}

	@Test
	public void supportedServiceGivesAClosedSession() throws Exception {
		Service[] services = VRManager.getVRManager().getSupportedServices();
		assertEquals(1, services.length);
		assertEquals("Nuance", services[0].getName());
		assertTrue(services[0] instanceof SecureService);
		assertEquals(Session.CLOSED, VRManager.getVRManager().getVRSession(services[0]).getState());
	}

	@Test
	public void sessionRunsFromRequestToEndWithStateEventsAndCommands() throws Exception {
		Session session = newSession();
		session.addSpeechRecognizerListener(events);
		// requestVRSession sends startVR with app id A1 and returns true; the state events come
		// only with the appInitialise event.
		assertTrue(session.requestVRSession());
		assertEquals("{\"appId\":\"A1\"}", unit.awaitCall(AM, "startVR", 5000));
		unit.emit(AM, "appVR_appInitialise", "{\"initOffboardAllowed\":false}");
		assertEquals("1 null", events.next());
		// Offboard is off, so the onboard grammar file name cmd.te is sent in setInitData.
		session.startSession(false, "cmd.te");
		assertEquals("2 null", events.next());
		assertTrue(unit.awaitCall(AM, "appVRCB_setInitData", 5000).indexOf("\"teFileName\":\"cmd.te\"") > 0);
		// An onboard result reaches the listener as an int and is followed by a state 6 event.
		unit.emit(AM, "appVR_setRecognitionResult", "{\"recognitionResult\":\"42\",\"offboardRecog\":false}");
		assertEquals("onboard 42", events.next());
		assertEquals("6 null", events.next());
		// Allowed after a result: it gives a state 5 event, and another result can follow.
		session.setSessionDetails("next.te");
		assertEquals("5 null", events.next());
		unit.emit(AM, "appVR_setRecognitionResult", "{\"recognitionResult\":\"play jazz\",\"offboardRecog\":true}");
		assertEquals("offboard play jazz", events.next());
		assertEquals("6 null", events.next());
		session.closeSession(true);
		assertEquals("{\"silentMode\":false}", unit.awaitCall(AM, "appVRCB_closeVR", 5000));
		// The state description joins endReason and errorReason with a colon.
		unit.emit(AM, "appVR_sessionEnd", "{\"endReason\":\"done\",\"errorReason\":\"timeout\"}");
		assertEquals("7 done:timeout", events.next());
		// The event is sent before the session takes the state.
		long deadline = System.currentTimeMillis() + 5000;
		while (session.getState() != Session.CLOSED && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertEquals(Session.CLOSED, session.getState());
	}

	@Test
	public void stateEventsGoOnAfterAStartWithoutStateListener() throws Exception {
		VRManager manager = VRManager.getVRManager();
		// With the listener removed, the first start happens while nobody receives its state
		// event.
		manager.removeVRSessionStateListener();
		Session session = newSession();
		unit.emit(AM, "appVR_appInitialise", "{\"initOffboardAllowed\":false}");
		long deadline = System.currentTimeMillis() + 5000;
		while (session.getState() != Session.REQUESTED && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		session.startSession(false, "cmd.te");
		// lets the dispatcher take the started state while no listener is set
		Thread.sleep(300);
		manager.setVRSessionStateListener(events);
		// A second appInitialise after the listener is back must again give events, showing that
		// dispatch went on despite the missing listener.
		unit.emit(AM, "appVR_appInitialise", "{\"initOffboardAllowed\":false}");
		assertEquals("1 null", events.next());
		session.startSession(false, "cmd.te");
		assertEquals("2 null", events.next());
	}

	@Test
	public void sessionEndReachesTheStateListenerWithoutSessionListener() throws Exception {
		newSession();
		unit.emit(AM, "appVR_appInitialise", "{\"initOffboardAllowed\":false}");
		assertEquals("1 null", events.next());
		// Only the service's session listener is removed; the session end must still reach the
		// state listener.
		VRService.getInstance().removeSessionListener();
		unit.emit(AM, "appVR_sessionEnd", "{\"endReason\":\"done\"}");
		assertEquals("7 done", events.next());
	}

	@Test
	public void callsOutsideTheirStatesAreRefused() throws Exception {
		Session session = newSession();
		try {
			// On a closed session, start, setSessionDetails and close each throw
			// SessionStateException.
			session.startSession(false, "cmd.te");
			fail("started a closed session");
		} catch (SessionStateException e) {
			// expected
		}
		try {
			session.setSessionDetails("next.te");
			fail("set details without a result");
		} catch (SessionStateException e) {
			// expected
		}
		try {
			session.closeSession(true);
			fail("closed a closed session");
		} catch (SessionStateException e) {
			assertEquals("State is already closed.", e.getMessage());
		}
		unit.emit(AM, "appVR_appInitialise", "{\"initOffboardAllowed\":false}");
		assertEquals("1 null", events.next());
		try {
			session.requestVRSession();
			fail("requested an open session");
		} catch (SessionStateException e) {
			// expected
		}
		try {
			// The appInitialise above disallowed offboard, so an offboard start throws; the
			// message begins with a space.
			session.startSession(true, null);
			fail("started offboard without permission");
		} catch (SpeechRecognizerException e) {
			assertEquals(" OffBoard not allowed.", e.getMessage());
		}
	}
}
