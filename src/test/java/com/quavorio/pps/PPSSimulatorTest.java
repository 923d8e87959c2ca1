/*
 * Exercises PPS objects through PPS.getPPS() against the PPS server that `unit` controls: reads,
 * writes the server sees, updates the server pushes to a listener, reads from two threads at once,
 * and the read permission check on getAttributes. Values set with unit.setPps reach the client
 * either by a fresh getAttribute or by a listener's update call.
 */
package com.quavorio.pps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import java.security.Permission;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PPS objects in emulator mode, against the head-unit stand-in's PPS server.
 */
public class PPSSimulatorTest extends WithHeadUnit {

	@BeforeClass
	public static void startClass() throws Exception {
		// Seeded once for the class; readWriteAndListenOnTwoObjectsAtOnce expects "10" here before
		// it changes the value to "42".
		unit.setPps("test/first", "speed", "10");
		unit.setPps("test/second", "gear", "2");
	}

	@Test(timeout = 20000)
	public void readWriteAndListenOnTwoObjectsAtOnce() throws Exception {
		PPSObject first = PPS.getPPS().getObject("test/first");
		final HashMap seen = new HashMap();
		first.addListener(new PPSObjectListener() {
			public void update(HashMap attributes) {
				// The listener runs on another thread, so the map is written and signalled under
				// its own lock, the same lock the wait loop below holds.
				synchronized (seen) {
					seen.put("speed", ((PPSAttribute) attributes.get("speed")).getValue());
					seen.notifyAll();
				}
			}
		});
		assertEquals("10", first.getAttribute("speed").getValue());

		// A read of another object while the first one has a listener.
		PPSObject second = PPS.getPPS().getObject("test/second");
		assertEquals("2", second.getAttribute("gear").getValue());

		// A write through the attribute must reach the server: the next line rereads it from the
		// client and the one after reads the server's copy.
		second.getAttribute("gear").setValue("3");
		assertEquals("3", second.getAttribute("gear").getValue());
		assertEquals("3", unit.getPps("test/second", "gear"));

		unit.setPps("test/first", "speed", "42");
		synchronized (seen) {
			// Loops on the value rather than waiting once, so a spurious wakeup or an earlier
			// update does not end the wait; the test timeout bounds it if no update arrives.
			while (!"42".equals(seen.get("speed"))) {
				seen.wait();
			}
		}
		assertEquals("42", first.getAttribute("speed").getValue());
	}

	@Test(timeout = 10000)
	public void twoThreadsReadAtOnce() throws Exception {
		unit.setPps("test/left", "side", "left");
		unit.setPps("test/right", "side", "right");
		// An assertion failing in the other thread would only end that thread, so its throwable is
		// kept here and checked after join.
		final Throwable[] failure = new Throwable[1];
		Thread other = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 20; i++) {
						assertEquals("right", PPS.getPPS().getObject("test/right").getAttribute("side").getValue());
					}
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		};
		other.start();
		for (int i = 0; i < 20; i++) {
			assertEquals("left", PPS.getPPS().getObject("test/left").getAttribute("side").getValue());
		}
		other.join();
		assertNull(failure[0]);
	}

	@Test
	public void allAttributesNeedTheReadPermissionToo() throws Exception {
		PPSObject first = PPS.getPPS().getObject("test/first");
		final PPSPermission read = new PPSPermission("read");
		SecurityManager manager = new SecurityManager() {
			public void checkPermission(Permission perm) {
				// Refuses only a permission equal to the read one; any other check returns
				// normally.
				if (read.equals(perm))
					throw new SecurityException(perm.getName());
			}
		};
		// run it once first, so that no class is loaded inside a check
		manager.checkPermission(new PPSPermission("write"));
		// Installed only around the one call; the finally sets it back to null so later tests run
		// without a manager.
		System.setSecurityManager(manager);
		try {
			// getAttributes must itself check the read permission for the manager's
			// SecurityException to reach here; a normal return fails the test.
			first.getAttributes();
			fail("all attributes without the read permission");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
	}
}
