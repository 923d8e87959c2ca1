/*
 * Opens SMS server connections on application ports and checks the calls they make on the embedded
 * phone bus of the inherited unit. Opening registers the port, a newSms signal notifies the
 * connection's listener, receive fetches the message through getNewSms and then deletes it, and
 * close unregisters the port. restoreReplies drains recorded calls and resets the replies after
 * every test, so each test starts from one default message.
 */
package zenlelio.wireless.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Receiving SMS on an application port over the embedded phone service of the head-unit
 * stand-in. The application id comes from the test's xlet.properties.
 */
public class SmsReceiveTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.EmbeddedPhone";

	/** Forgets the calls a test left unread, and puts back the replies tests change. */
	@After
	public void restoreReplies() throws Exception {
		// Each loop ends when awaitCall with timeout 0 returns null, which drops calls a test left
		// unread.
		String[] methods = {"registerSmsPort", "deleteSms", "unregisterSmsPort"};
		for (int i = 0; i < methods.length; i++) {
			while (unit.awaitCall(BUS, methods[i], 0) != null) {
			}
		}
		unit.reply(BUS, "registerSmsPort", "{\"code\":0,\"description\":\"ok\"}");
		// The default getNewSms reply lists one unread message, "hello" from +15551234.
		unit.reply(BUS, "getNewSms", "{\"code\":0,\"description\":\"\",\"smsList\":[{\"smsFrom\":\"+15551234\",\"smsLocalRead\":false,\"smsBody\":\"hello\",\"timeStamp\":\"0\"}]}");
	}

	/** Opens the port with a listener that records the connections it is told about. */
	private static MessageConnection open(String port, final LinkedBlockingQueue told) throws IOException {
		MessageConnection conn = (MessageConnection) zenlelio.io.Connector.open("sms://:" + port);
		conn.setMessageListener(new MessageListener() {
			public void notifyIncomingMessage(MessageConnection c) {
				told.add(c);
			}
		});
		return conn;
	}

	@Test
	public void receiveSmsOnPort() throws Exception {
		LinkedBlockingQueue told = new LinkedBlockingQueue();
		MessageConnection conn = open("5000", told);
		assertEquals("{\"destPort\":\"5000\",\"appId\":\"A1\"}", unit.awaitCall(BUS, "registerSmsPort", 5000));
		// The signal names a queryId and the port; the listener is told about the connection open
		// on that port.
		unit.emit(BUS, "newSms", "{\"queryId\":\"q1\",\"destPort\":\"5000\"}");
		assertSame(conn, told.poll(5, TimeUnit.SECONDS));
		TextMessage message = (TextMessage) conn.receive();
		assertEquals("sms://+15551234", message.getAddress());
		assertEquals("hello", message.getPayloadText());
		// After a receive, the message is deleted under the signal's queryId with status UNKNOWN.
		assertEquals("{\"queryId\":\"q1\",\"status\":\"UNKNOWN\"}", unit.awaitCall(BUS, "deleteSms", 5000));
		try {
			// This connection only receives, so send throws IOException.
			conn.send(message);
			fail("sending is not supported");
		} catch (IOException expected) {
		}
		conn.close();
		// Close unregisters with the same body the open registered with.
		assertEquals("{\"destPort\":\"5000\",\"appId\":\"A1\"}", unit.awaitCall(BUS, "unregisterSmsPort", 5000));
	}

	@Test
	public void wmaPortAndRefusedPort() throws Exception {
		LinkedBlockingQueue told = new LinkedBlockingQueue();
		MessageConnection conn = open("5001", told);
		unit.reply(BUS, "getNewSms", "{\"code\":0,\"smsList\":{\"smsFrom\":\"+15550000\",\"smsLocalRead\":false,\"smsBody\":\"//WMA:6000 ping\",\"timeStamp\":\"0\"}}");
		unit.emit(BUS, "newSms", "{\"queryId\":\"q2\",\"destPort\":\"5001\"}");
		assertNotNull(told.poll(5, TimeUnit.SECONDS));
		TextMessage message = (TextMessage) conn.receive();
		assertEquals("sms://+15550000:6000", message.getAddress());
		assertEquals("ping", message.getPayloadText());
		conn.close();

		// A nonzero registerSmsPort code makes open throw IOException, whose message is the
		// reply's description.
		unit.reply(BUS, "registerSmsPort", "{\"code\":1,\"description\":\"port reserved\"}");
		try {
			zenlelio.io.Connector.open("sms://:5002");
			fail("reserved port");
		} catch (IOException e) {
			assertEquals("port reserved", e.getMessage());
		}
	}
}
