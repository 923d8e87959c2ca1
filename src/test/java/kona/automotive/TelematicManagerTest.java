/*
 * Checks that TelematicManager reads the histogram, data log, ESN, subscription status and phone
 * identity from head-unit services, and that clearHistogram reaches the HistoLogger service as a
 * call. It also checks that the manager follows the TestToolPresent value in PPS can/xlet and
 * notifies a registered listener when it changes. The last test checks that the manager throws
 * KonaRuntimeException when its implementation cannot be chosen from kona.properties. Each test
 * drives the head unit through the inherited `unit`, which sets PPS values, emits signals and
 * waits for the calls the code makes.
 */
package kona.automotive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kona.KonaRuntimeException;

import org.junit.Test;

/**
 * Telematics services of the stand-in: HistoLogger, XMApp, EmbeddedPhone, and the test tool in
 * PPS can/xlet.
 */
public class TelematicManagerTest extends WithHeadUnit {

	/**
	 * JUnit makes a new instance of the test class for each test method, so each test gets its own
	 * manager.
	 */
	private final TelematicManager manager = new TelematicManager();

	@Test
	public void histogramAndDataLog() throws Exception {
		assertEquals("{\"histogram\":[[\"speed\",0,12],[\"speed\",50,3]]}", manager.getHistogram());
		assertEquals("{\"log\":[\"ignition on\",\"ignition off\"]}", manager.getDataLog());
		manager.clearHistogram();
		// awaitCall gives the arguments of the awaited call, or null once the 5000 ms run out, so
		// a non-null result shows the clear reached the service.
		assertNotNull(unit.awaitCall("com.quavorio.service.HistoLogger", "clearHistogram", 5000));
	}

	@Test
	public void esnAndSubscriptionStatus() throws Exception {
		assertEquals("0123456789AB", manager.getESN());
		assertEquals(1, manager.getsubStatus());
	}

	@Test
	public void embeddedPhoneIdentity() throws Exception {
		assertEquals("3135550147", manager.getMDN());
		assertEquals("4135550147", manager.getMIN());
		assertEquals("A0000012345678", manager.getMEID());
		assertEquals("3135550147@vzw3g.com", manager.getNAI());
		assertEquals("51234", manager.getPRL());
	}

	@Test
	public void testToolPresenceAndStatusEvents() throws Exception {
		unit.setPps("can/xlet", "TestToolPresent", "0");
		assertFalse(manager.isTestToolPresent());
		unit.setPps("can/xlet", "TestToolPresent", "1");
		assertTrue(manager.isTestToolPresent());
		// Once presence has been read, the test expects the manager to deregister the
		// TestToolPresent message with canservice.
		assertEquals("{\"msg\":[\"TestToolPresent\"]}",
				unit.awaitCall("com.quavorio.service.canservice", "deregister_msg", 5000));
		final LinkedBlockingQueue status = new LinkedBlockingQueue();
		manager.registerTestToolStatusListener(new TestToolStatusListener() {
			public void notifyTestToolStatus(boolean present) {
				status.add(Boolean.valueOf(present));
			}
		});
		// The pause gives the listener time to start watching can/xlet, because a change made
		// before it listens can be missed.
		Thread.sleep(1000);
		unit.setPps("can/xlet", "TestToolPresent", "0");
		// poll returns null after 5 s with no notification, so a missing callback fails here as
		// null rather than hanging.
		assertEquals(Boolean.FALSE, status.poll(5, TimeUnit.SECONDS));
		unit.setPps("can/xlet", "TestToolPresent", "1");
		assertEquals(Boolean.TRUE, status.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void noVendorOrAnUnknownOneGivesAnException() throws Exception {
		// The cached implementation is a static field, so it is read and set through reflection:
		// each round starts with none, and the loaded one is put back in the finally block.
		Field impl = TelematicManager.class.getDeclaredField("telematicManagerimpl");
		impl.setAccessible(true);
		Object loaded = impl.get(null);
		Path dir = Files.createTempDirectory("kona");
		URL classes = TelematicManager.class.getProtectionDomain().getCodeSource().getLocation();
		// There are two rounds: a kona.properties with no platform.vendor line, then one naming
		// vendor "none".
		String[] properties = {"kona.version=1\n", "platform.vendor=none\n"};
		try {
			for (int i = 0; i < properties.length; i++) {
				Files.write(dir.resolve("kona.properties"), properties[i].getBytes());
				// Clearing the cache makes the next getESN choose an implementation again, from
				// the kona.properties that the new loader finds.
				impl.set(null, null);
				// the class whose loader finds this kona.properties first
				TelematicManager.telematicManagerClass = new URLClassLoader(new URL[] {dir.toUri().toURL(), classes}, null)
						.loadClass("kona.automotive.TelematicException");
				// getESN must throw KonaRuntimeException, and if it returns normally, fail reports
				// the properties text of that round.
				try {
					manager.getESN();
					fail(properties[i]);
				} catch (KonaRuntimeException expected) {
				}
			}
		} finally {
			// Restoring both static fields keeps later tests in the same JVM on the normal
			// implementation.
			impl.set(null, loaded);
			TelematicManager.telematicManagerClass = null;
		}
	}
}
