/*
 * Drives ConnectivityManager against the head unit's CMCConnMgr and HMI services. Connect and
 * disconnect calls, the network list, connection events and credential lookups are each checked
 * against the JSON the service receives or emits. Replies that tests change are put back after
 * every test, and leftover calls are drained, so each test starts from the same replies and an
 * empty call queue. The class shares one ConnectivityManager.
 */
package kona.network.connectivitymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavorio.connmgr.NetworkInfoImpl;

import headunit.WithHeadUnit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Internet connectivity over the CMCConnMgr service, and host credentials over the HMI service,
 * of the head-unit stand-in. Without a SecurityManager the usable interface is the embedded
 * modem ("Embedded", ppp0).
 */
public class ConnectivityTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.CMCConnMgr";
	private static final String HMI = "com.quavorio.service.HMIService";
	/**
	 * One manager serves every test, so listeners registered in one test stay registered for the
	 * rest.
	 */
	private static ConnectivityManager cm;

	@BeforeClass
	public static void startClass() throws Exception {
		cm = ConnectivityManager.getConnectivityManager();
	}

	/** Forgets the calls a test left unread, and puts back the replies tests change. */
	@After
	public void restoreReplies() throws Exception {
		String[] methods = {"connectInternet", "disconnectInternet"};
		for (int i = 0; i < methods.length; i++) {
			// A timeout of 0 returns null once no call is queued, so this loop empties the queue
			// for each method.
			while (unit.awaitCall(BUS, methods[i], 0) != null) {
			}
		}
		// These replies match what the tests expect by default: success 1, and Embedded and Wifi
		// as the supported methods.
		unit.reply(BUS, "connectInternet", "{\"success\":1}");
		unit.reply(BUS, "disconnectInternet", "{\"success\":1}");
		unit.reply(BUS, "getSupportedConnectionMethods", "{\"success\":1,\"connectionMethods\":[\"Embedded\",\"Wifi\"]}");
	}

	@Test
	public void connectAndDisconnectInternet() throws Exception {
		cm.connectInternet();
		// With no SecurityManager the embedded modem is the network used, so the call names
		// Embedded.
		assertEquals("{\"connectionMethod\":\"Embedded\"}", unit.awaitCall(BUS, "connectInternet", 5000));
		// Disconnecting the connected network sends that network's method, the same one used to
		// connect.
		cm.getConnectivity().disconnectInternet(cm.getConnectedNetwork());
		assertEquals("{\"connectionMethod\":\"Embedded\"}", unit.awaitCall(BUS, "disconnectInternet", 5000));
	}

	@Test
	public void listNetworksAndFindConnected() throws Exception {
		NetworkInfo[] list = cm.getConnectivity().getConnectionList();
		assertEquals("Embedded", list[0].getDeviceType());
		NetworkInfo connected = cm.getConnectedNetwork();
		assertEquals("Embedded", connected.getDeviceType());
		assertTrue(connected.isConnected());
	}

	@Test
	public void connectionChangeEvents() throws Exception {
		final LinkedBlockingQueue events = new LinkedBlockingQueue();
		// The list is read before any event arrives.
		cm.getConnectivity().getConnectionList();
		cm.registerConnectionChangeListener(new OnConnectionChangeListener() {
			public void connected(NetworkInfo network) {
				// The gateway is only reachable through the NetworkInfoImpl cast.
				events.add("connected " + network.getDeviceType() + " " + network.getIPAddress() + " " + ((NetworkInfoImpl) network).getGateway());
			}

			public void disconnected(NetworkInfo network) {
				events.add("disconnected " + network.getDeviceType() + " " + network.getIPAddress());
			}
		});
		// the service reports no gateway
		unit.emit(BUS, "internetConnected", "{\"connectionMethod\":\"Embedded\",\"ipAddress\":\"10.1.2.3\"}");
		// The event has an IP address but no gateway, so the gateway prints as null.
		assertEquals("connected Embedded 10.1.2.3 null", events.poll(5, TimeUnit.SECONDS));
		unit.emit(BUS, "internetDisconnected", "{\"connectionMethod\":\"Embedded\"}");
		// The disconnect event carries no ipAddress, so the address is null.
		assertEquals("disconnected Embedded null", events.poll(5, TimeUnit.SECONDS));
		// a network not seen before, which the service lists as supported
		unit.emit(BUS, "internetConnected", "{\"connectionMethod\":\"Wifi\",\"ipAddress\":\"192.168.1.5\"}");
		assertEquals("connected Wifi 192.168.1.5 null", events.poll(5, TimeUnit.SECONDS));
		// a supported network not seen before that disconnects
		unit.reply(BUS, "getSupportedConnectionMethods", "{\"success\":1,\"connectionMethods\":[\"Embedded\",\"Wifi\",\"TGT\"]}");
		unit.emit(BUS, "internetDisconnected", "{\"connectionMethod\":\"TGT\",\"ipAddress\":\"10.9.8.7\"}");
		// The IP address carried by a disconnect event is kept.
		assertEquals("disconnected TGT 10.9.8.7", events.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void ethernetIsNeverAvailable() {
		assertFalse(cm.isEthernetAvailable());
	}

	@Test
	public void credentialsForHost() throws Exception {
		// With false, the stored credentials are asked for, and the host is sent as the
		// credentialType; the head unit answers u and p.
		Credentials credentials = cm.getCredentials("mail.example.com", false);
		assertEquals("{\"credentialType\":\"mail.example.com\"}", unit.awaitCall(HMI, "getServerLoginCredentials", 5000));
		assertEquals("u", credentials.username);
		assertEquals("p", credentials.password);
	}

	@Test
	public void credentialsFromLoginDialog() throws Exception {
		// This thread plays the user. It waits for each login dialog request and then confirms or
		// cancels, so each getCredentials call below blocks until its answer event.
		Thread user = new Thread() {
			public void run() {
				try {
					unit.awaitCall(HMI, "initiateServerLogin", 5000);
					unit.emit(HMI, "serverLoginConfirmed", "{\"serverUsername\":\"anna\",\"serverPassword\":\"pw2\"}");
					unit.awaitCall(HMI, "initiateServerLogin", 5000);
					unit.emit(HMI, "serverLoginCancelled", "{}");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		user.start();
		// the stored credentials failed: the dialog is shown again
		assertEquals("anna", cm.getCredentials("mail.example.com", true).username);
		try {
			// The second dialog is cancelled, which surfaces as a ConnectivityManagerException.
			cm.getCredentials("mail.example.com", true);
			fail("cancelled");
		} catch (ConnectivityManagerException expected) {
		}
	}

	@Test
	public void replySuccessRule() throws Exception {
		// Success 0 fails connectInternet, and the reason becomes the exception's message.
		unit.reply(BUS, "connectInternet", "{\"success\":0,\"reason\":\"no signal\"}");
		try {
			cm.connectInternet();
			fail();
		} catch (ConnectivityManagerException e) {
			assertEquals("no signal", e.getMessage());
		}
		// only a number other than 1 is a failure
		unit.reply(BUS, "connectInternet", "{\"success\":\"0\"}");
		// The string "0" is not a number, so this reply passes.
		cm.connectInternet();
		// Success 2 also fails; for disconnect, the reason is carried as the exception's cause.
		unit.reply(BUS, "disconnectInternet", "{\"success\":2,\"reason\":\"busy\"}");
		try {
			cm.getConnectivity().disconnectInternet(null);
			fail();
		} catch (ConnectivityManagerException e) {
			assertEquals("busy", e.getCause().getMessage());
		}
		// The failed call still reached the service, and reading it here keeps the queue clear.
		assertNotNull(unit.awaitCall(BUS, "disconnectInternet", 5000));
	}
}
