/*
 * Checks that Lockout reads its first state by a getProperties call for speedLockOut on the
 * VehicleStatus bus. It also checks that later speedLockOut signals reach a registered
 * LockoutListener, with "disabled" reported as false and "enabled" as true.
 */
package kona.lockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import headunit.WithHeadUnit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The driving lockout from the stand-in's VehicleStatus service.
 */
public class LockoutTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.VehicleStatus";

	@Test
	public void lockoutStateAndChanges() throws Exception {
		Lockout lockout = LockoutManager.getLockout();
		// The test expects the state to be true and the first read to be a getProperties call for
		// speedLockOut.
		assertTrue(lockout.getLockoutState());
		assertEquals("{\"props\":[\"speedLockOut\"]}", unit.awaitCall(BUS, "getProperties", 5000));
		final LinkedBlockingQueue changes = new LinkedBlockingQueue();
		lockout.registerLockoutListener(new LockoutListener() {
			public void onLockoutStateChange(boolean state) {
				changes.add(Boolean.valueOf(state));
			}
		});
		// removing a listener that was never registered keeps the registered one subscribed
		lockout.unregisterLockoutListener(new LockoutListener() {
			public void onLockoutStateChange(boolean state) {
			}
		});
		// The string "disabled" must become a false callback, and "enabled" below must become
		// true.
		unit.emit(BUS, "speedLockOut", "{\"speedLockOut\": \"disabled\"}");
		assertEquals(Boolean.FALSE, changes.poll(5, TimeUnit.SECONDS));
		unit.emit(BUS, "speedLockOut", "{\"speedLockOut\": \"enabled\"}");
		assertEquals(Boolean.TRUE, changes.poll(5, TimeUnit.SECONDS));
	}
}
