/*
 * Feeds Navigation events to a registered OpenNavActivationListener and checks what it records:
 * inactive package descriptions parsed from SKU EIS strings, and activation-state changes. It also
 * checks that the refused activation code leaves the package status unchanged. The last test
 * queues payloads while no listener is set, registers one to receive each payload, then clears it
 * and waits for the kona_openNav thread to end.
 */
package kona.opennav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavorio.service.opennav.OpenNavActivationImpl;

import headunit.WithHeadUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.junit.Test;

/**
 * Inactive packages and activation-state changes reach the application's listener, and an
 * activation code for such a package is refused by the stand-in.
 */
public class OpenNavActivationListenerTest extends WithHeadUnit {

	private static final String NAV = "com.quavorio.service.Navigation";

	/** Collects what the platform reports, in order. */
	static class Recorder implements OpenNavActivationListener {
		/**
		 * A raw list of package arrays and Booleans, in arrival order, guarded by the Recorder's
		 * own lock.
		 */
		final ArrayList events = new ArrayList();

		public synchronized void notifyInactiveNavPakages(OpenNaviPackageDescription[] packages) {
			events.add(packages);
			// Wakes next() as soon as an event arrives.
			notifyAll();
		}

		public synchronized void notifyIsNavActivated(boolean isActive) {
			events.add(Boolean.valueOf(isActive));
			notifyAll();
		}

		/**
		 * Returns the oldest event, or null after 5000 ms in all. Each wait is given only the time
		 * left, and the loop test keeps that argument above 0, since wait(0) would wait with no
		 * limit.
		 */
		synchronized Object next() throws InterruptedException {
			long deadline = System.currentTimeMillis() + 5000;
			while (events.isEmpty() && System.currentTimeMillis() < deadline) {
				wait(deadline - System.currentTimeMillis());
			}
			return events.isEmpty() ? null : events.remove(0);
		}
	}

	@Test
	public void inactivePackagesAndActivationStateReachTheListener() throws Exception {
		Recorder recorder = new Recorder();
		OpenNavActivation.getInstance().registerOpenNavActivationListener(recorder);
		// Result 2 with a skuEIS array reports these packages as inactive, one description per EIS
		// string.
		unit.emit(NAV, "UPD_ActivationCheck", "{\"result\":2,\"skuEIS\":["
				+ "\"<SKU>A1<*><PNAM>Nav Europe<*><PTYP>map<*><RCD>R1<*>\",\"<SKU>B2<*><PNAM>Speed cameras<*>\"]}");
		OpenNaviPackageDescription[] packages = (OpenNaviPackageDescription[]) recorder.next();
		assertEquals(2, packages.length);
		assertEquals("A1", packages[0].getPackageUniqueId());
		assertEquals("map", packages[0].getPackageType());
		assertEquals("R1", packages[0].getRequestCode());
		assertEquals("Speed cameras", packages[1].getPackageName());
		// The second string has no status tag and still reports PACKAGE_ACTIVATION_STATUS_NEEDED.
		assertEquals(OpenNaviPackageDescription.PACKAGE_ACTIVATION_STATUS_NEEDED, packages[1].getActivationStatus());
		// isActivated comes as the string "0" and reaches the listener as false.
		unit.emit(NAV, "ETC_IsActivated", "{\"isActivated\":\"0\"}");
		assertEquals(Boolean.FALSE, recorder.next());
	}

	@Test
	public void activationCodeIsRefused() throws Exception {
		Recorder recorder = new Recorder();
		OpenNavActivation.getInstance().registerOpenNavActivationListener(recorder);
		unit.emit(NAV, "UPD_ActivationCheck", "{\"result\":2,\"skuEIS\":[\"<SKU>A1<*><PNAM>Nav Europe<*>\"]}");
		OpenNaviPackageDescription description = ((OpenNaviPackageDescription[]) recorder.next())[0];
		description.setActivationCode("CODE-1234");
		// A return value of 1 is the refusal.
		assertEquals(1, OpenNavActivation.getInstance().setActivationCode(description));
		// The code travels as an ACD tag. The check uses > 0 because the tag follows the package's
		// own tags.
		assertTrue(unit.awaitCall(NAV, "UPD_SetActivationCode", 5000).indexOf("<ACD>CODE-1234<*>") > 0);
		assertEquals(OpenNaviPackageDescription.PACKAGE_ACTIVATION_STATUS_NEEDED, description.getActivationStatus());
	}

	/** Waits up to 1 s for the activation worker thread to end; returns whether it did. */
	private static boolean workerEnded() throws InterruptedException {
		// Twenty rounds of 50 ms give the 1 s limit.
		for (int wait = 0; wait < 20; wait++) {
			boolean alive = false;
			for (Iterator threads = Thread.getAllStackTraces().keySet().iterator(); threads.hasNext();) {
				// Every live thread is scanned by name for the activation worker.
				alive |= "kona_openNav".equals(((Thread) threads.next()).getName());
			}
			if (!alive) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** A payload already queued reaches a newly registered listener, and clearing it ends the worker. */
	@Test
	public void registerDeliversAQueuedPayloadAndClearEndsTheWorker() throws Exception {
		// Registering and then clearing leaves the instance with no listener before the loop
		// starts.
		OpenNavActivation.getInstance().registerOpenNavActivationListener(new Recorder());
		OpenNavActivation.getInstance().registerOpenNavActivationListener(null);
		for (int i = 0; i < 30; i++) {
			HashMap payload = new HashMap();
			// The payload mimics the parsed event: result 2 as a Long and a one-entry skuEIS list.
			payload.put("result", new Long(2));
			ArrayList skus = new ArrayList();
			skus.add("<SKU>A" + i + "<*>");
			payload.put("skuEIS", skus);
			// The payload is handed in while no listener is set, so it waits until one registers.
			OpenNavActivationImpl.getInstance().notify(payload);
			Recorder recorder = new Recorder();
			OpenNavActivation.getInstance().registerOpenNavActivationListener(recorder);
			// The payload queued before registration reaches the new listener.
			assertNotNull("delivered " + i, recorder.next());
			OpenNavActivation.getInstance().registerOpenNavActivationListener(null);
			// Thirty rounds repeat the queue, deliver and clear cycle, each one ending the worker.
			assertTrue("worker ended " + i, workerEnded());
		}
	}
}
