package zenlelio.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calls, call notifications, call states and network status over the embedded phone service of
 * the head-unit stand-in.
 */
public class TelephonyTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.EmbeddedPhone";
	/**
	 * Made once per class, so a listener added through addTelephonyManagerListener stays
	 * registered for all later tests.
	 */
	private static TelephonyManager tm;

	@BeforeClass
	public static void startClass() throws Exception {
		tm = TelephonyManagerFactory.getInstance().getTelephonyManager();
	}

	/** Forgets the calls a test left unread, and puts back the replies tests change. */
	@After
	public void restoreReplies() throws Exception {
		String[] methods = {"dial", "endActiveCall", "acceptIncomingCall", "rejectIncomingCall"};
		for (int i = 0; i < methods.length; i++) {
			// awaitCall with timeout 0 returns null once no recorded call is left, so each loop
			// drains one method. Without it, a later test's awaitCall could return a stale call.
			while (unit.awaitCall(BUS, methods[i], 0) != null) {
			}
		}
		// The defaults are: line not in use, registered at home, dial gives callId 7, call 7
		// active with number 5551234, termination reason 29 from service 3, and accept succeeds.
		unit.reply(BUS, "getProperties", "{\"inUseIndicator\":{\"status\":false},\"state\":\"PHONE_REGSTATE_HOME\"}");
		unit.reply(BUS, "dial", "{\"code\":0,\"callId\":7}");
		unit.reply(BUS, "getCallState", "{\"callStateInfo\":[{\"callId\":7,\"callState\":\"CALL_STATE_ACTIVE\",\"number\":\"5551234\"}]}");
		unit.reply(BUS, "getWENDReason", "{\"serviceNumber\":3,\"wendReason\":29}");
		unit.reply(BUS, "acceptIncomingCall", "{\"code\":0}");
	}

	private static String callState(int callId, String state, String number) {
		// For example, callState(8, "CALL_STATE_RINGING", "5559876") gives a one-entry list for
		// callId 8.
		return "{\"callStateInfo\":[{\"callId\":" + callId + ",\"callState\":\"" + state + "\",\"number\":\"" + number + "\"}]}";
	}

	/** Records each notifyStateChange as "state event cause". */
	private static CallSessionListener recorder(final LinkedBlockingQueue changes) {
		return new CallSessionListener() {
			public void notifyStateChange(CallSession session, int state, int event, int cause) {
				// The integers are joined with single spaces, for example "3 1 80".
				changes.add(state + " " + event + " " + cause);
			}
		};
	}

	@Test
	public void placeCallReadStateAndEnd() throws Exception {
		Call call = tm.newCall("5551234");
		call.connect();
		assertEquals("{\"number\":\"5551234\"}", unit.awaitCall(BUS, "dial", 5000));
		// getState queries getCallState, whose default reply has callId 7, the id the default dial
		// reply gave this call.
		assertEquals(CallSession.STATE_ACTIVE, call.getState());
		call.terminate(CallSession.REASON_RELEASE_SOFTWARE_END_CALL);
		assertNotNull(unit.awaitCall(BUS, "endActiveCall", 5000));
	}

	@Test
	public void incomingAndOutgoingCallNotifications() throws Exception {
		final LinkedBlockingQueue incoming = new LinkedBlockingQueue();
		final LinkedBlockingQueue outgoing = new LinkedBlockingQueue();
		tm.addTelephonyManagerListener(new TelephonyManagerListener() {
			public void notifyOutgoingCall(Call call) {
				outgoing.add(call);
			}

			public void notifyIncomingCall(Call call) {
				incoming.add(call);
			}
		});
		String ringing = callState(8, "CALL_STATE_RINGING", "5559876");
		unit.emit(BUS, "callState", ringing);
		// A ringing entry for a callId not yet known is announced as an incoming call.
		Call call = (Call) incoming.poll(5, TimeUnit.SECONDS);
		assertEquals("5559876", call.getRemoteAddress());
		call.accept();
		assertNotNull(unit.awaitCall(BUS, "acceptIncomingCall", 5000));
		// the same ringing call listed again is not announced again
		unit.emit(BUS, "callState", ringing);
		assertNull(incoming.poll(500, TimeUnit.MILLISECONDS));

		// rejecting a ringing call, whose reason then comes with its termination
		LinkedBlockingQueue changes = new LinkedBlockingQueue();
		call.addCallSessionListener(recorder(changes));
		// With the call seen as ringing, terminate rejects it through rejectIncomingCall instead
		// of ending an active call.
		unit.reply(BUS, "getCallState", ringing);
		call.terminate(CallSession.REASON_RELEASE_USER_BUSY);
		assertNotNull(unit.awaitCall(BUS, "rejectIncomingCall", 5000));
		unit.emit(BUS, "callState", callState(8, "CALL_STATE_TERMINATED", "5559876"));
		// The listener gets the termination with the rejection's cause only once the terminated
		// signal arrives.
		assertEquals("3 1 80", changes.poll(5, TimeUnit.SECONDS));

		Call mine = tm.newCall("5550002");
		// The default dial reply gives this call callId 7, so the dialing signal for 7 below is
		// matched to it and announced as outgoing with the same object.
		mine.connect();
		unit.emit(BUS, "callState", callState(7, "CALL_STATE_DIALING", "5550002"));
		assertSame(mine, outgoing.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void followCallStateChanges() throws Exception {
		// Gives this call callId 9, so the signals for 9 below belong to it.
		unit.reply(BUS, "dial", "{\"code\":0,\"callId\":9}");
		Call call = tm.newCall("+5550003");
		LinkedBlockingQueue changes = new LinkedBlockingQueue();
		call.addCallSessionListener(recorder(changes));
		call.connect();
		unit.emit(BUS, "callState", callState(9, "CALL_STATE_ACTIVE", "5550003"));
		// An active signal is reported with EVENT_TERMINAL_LOCAL and cause -1.
		assertEquals(CallSession.STATE_ACTIVE + " " + CallSessionListener.EVENT_TERMINAL_LOCAL + " -1", changes.poll(5, TimeUnit.SECONDS));
		// a query that sees the end first leaves the termination signal to the listener
		unit.reply(BUS, "getCallState", callState(9, "CALL_STATE_TERMINATED", "5550003"));
		assertEquals(CallSession.STATE_RELEASED, call.getState());
		unit.emit(BUS, "callState", callState(9, "CALL_STATE_TERMINATED", "5550003"));
		// The cause comes from the default getWENDReason reply, service 3 with reason 29.
		assertEquals(CallSession.STATE_RELEASED + " 1 " + CallSession.REASON_RELEASE_SOFTWARE_END_CALL, changes.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void networkServiceStateAndChanges() throws Exception {
		NetworkStatus status = tm.getNetworkStatus();
		// "CDMA" is an accepted network type, and the default home registration gives full
		// service.
		assertEquals(NetworkStatus.STATE_FULL_SERVICE, status.getServiceState("CDMA"));
		final LinkedBlockingQueue states = new LinkedBlockingQueue();
		status.addNetworkStatusListener(new NetworkStatusListener() {
			public void notifyServiceStatusChanged(int state) {
				states.add(new Integer(state));
			}
		});
		// The signal name is spelled as the bus emits it.
		unit.emit(BUS, "networkRegistartionState", "{\"state\":\"PHONE_REGSTATE_SEARCHING\"}");
		assertEquals(new Integer(NetworkStatus.STATE_SEARCHING), states.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void numberValidation() throws Exception {
		// null, empty, a space, a dash and letters are each rejected.
		String[] invalid = {null, "", "12 34", "555-1234", "abc"};
		for (int i = 0; i < invalid.length; i++) {
			try {
				tm.newCall(invalid[i]);
				fail("accepted " + invalid[i]);
			} catch (IllegalArgumentException expected) {
			}
		}
		// Digits with *, # and + are accepted and kept as given.
		assertEquals("*31#+123", tm.newCall("*31#+123").getRemoteAddress());
	}

	@Test
	public void callAndNetworkStateMapping() throws Exception {
		Call call = tm.newCall("5550004");
		unit.reply(BUS, "getCallState", callState(11, "CALL_STATE_DIALING", "5550004"));
		// DIALING maps to STATE_IN_PROGRESS and RINGING to STATE_RECEIVED.
		assertEquals(Call.STATE_IN_PROGRESS, call.getState());
		unit.reply(BUS, "getCallState", callState(11, "CALL_STATE_RINGING", "5550004"));
		assertEquals(Call.STATE_RECEIVED, call.getState());
		// another call's entry, and a call's termination
		unit.reply(BUS, "getCallState", callState(12, "CALL_STATE_ACTIVE", "5550004"));
		// An entry for callId 12 with the same number gives -1, while callId 11 with an empty
		// number gives STATE_RELEASED, so the number alone does not decide which entry belongs to
		// the call.
		assertEquals(-1, call.getState());
		unit.reply(BUS, "getCallState", callState(11, "CALL_STATE_TERMINATED", ""));
		assertEquals(CallSession.STATE_RELEASED, call.getState());

		NetworkStatus status = tm.getNetworkStatus();
		unit.reply(BUS, "getProperties", "{\"state\":\"PHONE_REGSTATE_ROAMING\"}");
		// ROAMING maps to full service, NOT_REGISTERED to limited service and UNKNOWN to out of
		// coverage.
		assertEquals(NetworkStatus.STATE_FULL_SERVICE, status.getServiceState(null));
		unit.reply(BUS, "getProperties", "{\"state\":\"PHONE_REGSTATE_NOT_REGISTERED\"}");
		assertEquals(NetworkStatus.STATE_LIMITED_SERVICE, status.getServiceState(null));
		unit.reply(BUS, "getProperties", "{\"state\":\"PHONE_REGSTATE_UNKNOWN\"}");
		assertEquals(NetworkStatus.STATE_OUT_OF_COVERAGE, status.getServiceState(null));
		try {
			// "GSM" is refused with TelephonyException.
			status.getServiceState("GSM");
			fail();
		} catch (TelephonyException expected) {
		}
	}

	@Test
	public void replyCodeErrors() throws Exception {
		Call call = tm.newCall("5550005");
		unit.reply(BUS, "getProperties", "{\"inUseIndicator\":{\"status\":true}}");
		try {
			// With the line in use, connect throws CallSessionException before dialing; the check
			// below finds no dial call within 200 ms.
			call.connect();
			fail("line in use");
		} catch (CallSessionException expected) {
		}
		assertNull(unit.awaitCall(BUS, "dial", 200));
		unit.reply(BUS, "getProperties", "{\"inUseIndicator\":{\"status\":false}}");
		unit.reply(BUS, "dial", "{\"code\":3}");
		try {
			// A nonzero dial code gives MobileNetworkException, and so does a nonzero accept code
			// below.
			call.connect();
			fail("dial code 3");
		} catch (MobileNetworkException expected) {
		}
		unit.reply(BUS, "acceptIncomingCall", "{\"code\":1}");
		try {
			call.accept();
			fail("accept code 1");
		} catch (MobileNetworkException expected) {
		}
	}

	@Test
	public void terminationCauseOfOtherServices() throws Exception {
		unit.reply(BUS, "dial", "{\"code\":0,\"callId\":13}");
		// The same reason 29, coming from service 5, becomes REASON_RELEASE_UNKNOWN_ERROR, so the
		// reason is not translated the same way for service 5.
		unit.reply(BUS, "getWENDReason", "{\"serviceNumber\":5,\"wendReason\":29}");
		Call call = tm.newCall("5550006");
		LinkedBlockingQueue changes = new LinkedBlockingQueue();
		call.addCallSessionListener(recorder(changes));
		call.connect();
		unit.emit(BUS, "callState", callState(13, "CALL_STATE_TERMINATED", "5550006"));
		assertEquals("3 1 " + CallSession.REASON_RELEASE_UNKNOWN_ERROR, changes.poll(5, TimeUnit.SECONDS));
	}
}
