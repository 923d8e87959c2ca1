/*
 * Checks the SvcIpcClient rules the service clients rest on, mostly through Phone, an
 * EmbeddedPhoneImpl bound to the EmbeddedPhone bus name: how replies are decoded, signal observers
 * and their removal, the order of signals across two clients, availability as the bus name leaves
 * and returns, and the invoke timeout.
 */
package com.quavorio.svcipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavorio.service.EmbeddedPhoneImpl;
import com.quavorio.service.SvcIpcException;

import headunit.WithHeadUnit;

import java.util.ArrayList;
import java.util.HashMap;

import org.freedesktop.dbus.DBusConnection;
import org.junit.Test;

/**
 * The svcipc rules the service clients rest on, through a platform client of the stand-in.
 */
public class SvcIpcClientTest extends WithHeadUnit {

	private static final String PHONE = "com.quavorio.service.EmbeddedPhone";

	/** A connected client whose protected members the tests reach. */
	public static class Phone extends EmbeddedPhoneImpl {
		public static final String BUS_NAME = PHONE;
		public static final String OBJECT_PATH = "/com/quavorio/service/EmbeddedPhone";

		/**
		 * Exposes the protected assertAvailable, which throws SvcIpcException while the service is
		 * away or after disconnect.
		 */
		void check() throws SvcIpcException {
			assertAvailable();
		}
	}

	@Test
	public void replyIsAHashMapWithLongIntegers() throws Exception {
		Object reply = new Phone().getClient().invoke("getTemperature", new HashMap());
		assertTrue(reply instanceof HashMap);
		// JSON numbers arrive as Long, so the comparison uses new Long(41) rather than an Integer.
		assertEquals(new Long(41), ((HashMap) reply).get("temperature"));
	}

	@Test(timeout = 20000)
	public void signalReachesItsObserverUntilDeleted() throws Exception {
		SvcIpcClient client = new Phone().getClient();
		final ArrayList payloads = new ArrayList();
		SignalObserver observer = new SignalObserver("callState", true) {
			public void notify(Object payload) {
				synchronized (payloads) {
					payloads.add(payload);
					payloads.notifyAll();
				}
			}
		};
		client.addSignalObserver(observer);
		// A signal with another name must not reach the observer, which listens for callState, so
		// only the state 1 payload is expected.
		unit.emit(PHONE, "otherSignal", "{\"state\":9}");
		unit.emit(PHONE, "callState", "{\"state\":1}");
		synchronized (payloads) {
			while (payloads.isEmpty()) {
				payloads.wait();
			}
		}
		assertEquals(new Long(1), ((HashMap) payloads.get(0)).get("state"));

		client.deleteSignalObserver(observer);
		unit.emit(PHONE, "callState", "{\"state\":2}");
		unit.emit(PHONE, "callState", "{\"state\":3}");
		// Gives the two signals sent after removal time to arrive; the count staying at 1 shows
		// neither was delivered.
		Thread.sleep(500);
		assertEquals(1, payloads.size());
	}

	@Test(timeout = 20000)
	public void signalsOfTwoClientsArriveInTheOrderSent() throws Exception {
		final StringBuffer order = new StringBuffer();
		SignalObserver observer = new SignalObserver("step", true) {
			public void notify(Object payload) {
				synchronized (order) {
					order.append(((HashMap) payload).get("n")).append(' ');
					order.notifyAll();
				}
			}
		};
		new Phone().getClient().addSignalObserver(observer);
		// A second client on another bus name gets the same observer; the loop below alternates
		// signals between the two names.
		SvcIpcClient other = new SvcIpcClient("com.quavorio.service.diagserv",
				"/com/quavorio/service/diagserv");
		other.attach(DBusConnection.getConnection(DBusConnection.SESSION));
		other.addSignalObserver(observer);
		for (int i = 0; i < 10; i++) {
			unit.emit(i % 2 == 0 ? PHONE : "com.quavorio.service.diagserv", "step", "{\"n\":" + i + "}");
		}
		synchronized (order) {
			// Each signal appends a digit and a space, so all ten make 20 characters.
			while (order.length() < 20) {
				order.wait();
			}
		}
		assertEquals("0 1 2 3 4 5 6 7 8 9 ", order.toString());
	}

	@Test(timeout = 20000)
	public void availabilityFollowsTheServiceBusName() throws Exception {
		Phone phone = new Phone();
		assertTrue(phone.isAvailable());
		phone.check();
		unit.detach(PHONE);
		try {
			// Waits for the client to notice the bus name going away; the test timeout bounds the
			// loop.
			while (phone.isAvailable()) {
				Thread.sleep(10);
			}
			try {
				phone.check();
				fail();
			} catch (SvcIpcException e) {
				assertTrue(e.getMessage(), e.getMessage().endsWith("service not available"));
			}
		} finally {
			unit.attach(PHONE);
		}
		while (!phone.isAvailable()) {
			Thread.sleep(10);
		}
		// After disconnect the message ends in "not connected" rather than "service not
		// available".
		phone.disconnect();
		try {
			phone.check();
			fail();
		} catch (SvcIpcException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("not connected"));
		}
	}

	@Test
	public void noReplyWithinTheTimeoutThrows() throws Exception {
		SvcIpcService slow = new SvcIpcService("com.quavorio.test.Slow") {
			public String invoke(String method, String params) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				return "{}";
			}
		};
		DBusConnection connection = DBusConnection.getConnection(DBusConnection.SESSION);
		slow.attach(connection);
		SvcIpcClient client = new SvcIpcClient("com.quavorio.test.Slow", "/com/quavorio/test/Slow");
		assertTrue(client.attach(connection));
		try {
			// 200 ms is shorter than the 2 s the service sleeps, so SvcIpcTimeoutException is
			// expected; the 5000 ms call below outlasts the sleep and gets the reply.
			client.invoke("wait", null, true, true, 200);
			fail();
		} catch (SvcIpcTimeoutException expected) {
		}
		assertEquals("{}", client.invoke("wait", null, true, false, 5000));
		// Detached so the test bus name does not stay on the shared connection for later tests.
		slow.detach();
	}
}
