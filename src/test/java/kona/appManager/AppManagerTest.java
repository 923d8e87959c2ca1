/*
 * Drives the application manager against the test head unit's AppManager bus service. Each call is
 * checked by its return value, which comes from the unit's canned reply, or by the JSON parameters
 * the unit recorded, read with awaitCall. Tests that change a canned reply with unit.reply restore
 * the default in finally, because the unit and the manager instance are shared by every test in
 * the class. Error-code tables then check which exception class each reply code produces, and the
 * last test checks argument validation.
 */
package kona.appManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import headunit.WithHeadUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The application manager's jobs against the head-unit stand-in, then its error-code mapping and
 * argument checks.
 */
public class AppManagerTest extends WithHeadUnit {

	private static final String BUS = "com.quavorio.service.AppManager";
	/**
	 * One manager for the whole class, taken once in startClass.
	 */
	private static AppManager manager;

	@BeforeClass
	public static void startClass() throws Exception {
		manager = AppManager.getInstance();
	}

	@Test
	public void installIsRefusedByTheDrmCheck() throws Exception {
		try {
			// The default installApp reply carries code 27, restored at the end of
			// installRefusalCodesGiveTheirExceptions, and the manager turns it into
			// AppNotListedInDrmException with the service's message.
			manager.installApp("A1", "/apps/a1.nar");
			fail("installed without DRM listing");
		} catch (AppNotListedInDrmException e) {
			assertEquals("application not listed in DRM", e.getMessage());
		}
	}

	@Test
	public void uninstallApp() throws Exception {
		manager.uninstallApp("A1");
		// awaitCall waits up to 5 s for the unit to record the call and returns its parameters as
		// JSON text.
		assertEquals("{\"appId\":\"A1\"}", unit.awaitCall(BUS, "uninstallApp", 5000));
	}

	@Test
	public void queryAppIdsReturnsTheXletsAsJson() throws Exception {
		// The result is the unit's xlet list as JSON text, not parsed objects.
		assertEquals("[{\"appId\":\"A1\",\"name\":\"Main\",\"state\":\"installed\"}]", manager.queryAppIds(null));
	}

	@Test
	public void updateAndReadDrm() throws Exception {
		assertTrue(manager.updateDRM("/drm/a1"));
		assertEquals("{\"apps\":[\"A1\"]}", manager.getAllDRM("all"));
		assertEquals("{\"appId\":\"A1\",\"vin\":\"ZFA31200000123456\"}", manager.getDRM("A1"));
	}

	@Test
	public void startAppAndReceiveAppStateEvents() throws Exception {
		// The buffer serves both as the record and as the lock; callbacks arrive on another thread
		// and wake the waiting test.
		final StringBuffer events = new StringBuffer();
		manager.setAppListener(new AppListener() {
			public void updateAppstate(int state, String appId, String appName) {
				synchronized (events) {
					events.append(state).append(' ').append(appId).append(';');
					events.notifyAll();
				}
			}

			public void downloadFolderWriteAccessRevoked() {
				synchronized (events) {
					events.append("revoked;");
					events.notifyAll();
				}
			}
		});
		assertTrue(manager.startApp("A1", "Main"));
		// An appStarted signal with an empty errorMessage reaches the listener as APP_STARTED for
		// A1.
		unit.emit(BUS, "appStarted", "{\"appId\":\"A1\",\"errorMessage\":\"\"}");
		unit.emit(BUS, "downloadFolderWriteAccessRevoked", "{}");
		synchronized (events) {
			long end = System.currentTimeMillis() + 5000;
			// Waits only for the later signal's entry; the exact expected string also requires
			// that appStarted was handled first.
			while (events.indexOf("revoked;") < 0 && System.currentTimeMillis() < end) {
				events.wait(200);
			}
		}
		// Removing the listener stops it from recording signals emitted by later tests.
		manager.removeAppListener();
		assertEquals(AppManager.APP_STARTED + " A1;revoked;", events.toString());
	}

	@Test
	public void downloadFolderAccess() throws Exception {
		assertTrue(manager.getDownloadFolderAccess());
	}

	@Test
	public void resetXletsAndReturnThemToNew() throws Exception {
		assertTrue(manager.xletsReset());
		assertTrue(manager.xletsReturnToNew());
	}

	@Test
	public void watchdogSetPatAndRemove() throws Exception {
		assertTrue(manager.setWatchdogTimeout("A1", 10));
		assertTrue(manager.resetWatchdog("A1"));
		assertTrue(manager.removeWatchdogTimeout("A1"));
		// The three calls were already made in order; each awaitCall then reads its recorded call,
		// and the timeout of 10 is sent unchanged.
		assertEquals("{\"appId\":\"A1\",\"timeout\":10}", unit.awaitCall(BUS, "setAppWatchDogTimeout", 5000));
		assertNotNull(unit.awaitCall(BUS, "patWatchDog", 5000));
		assertNotNull(unit.awaitCall(BUS, "removeAppWatchDogTimeout", 5000));
	}

	@Test
	public void chainStopsTheCallingXletAndStartsTheOther() throws Exception {
		manager.chain("B2");
		// chain sends the calling xlet's id, A1, as the source and the given id as the
		// destination.
		assertEquals("{\"destAppId\":\"B2\",\"srcAppId\":\"A1\"}", unit.awaitCall(BUS, "stopStartApp", 5000));
	}

	@Test
	public void totalAndFreeSpace() throws Exception {
		// Both values come from the total and available fields of the default getMemoryInfo reply.
		assertEquals(1000000L, manager.getTotalSpace());
		assertEquals(400000L, manager.getFreeSpace());
	}

	@Test
	public void switchToRunningAppsScreen() throws Exception {
		manager.switchToRunningAppsScreen();
		// This request goes to a different bus service, HMIGateWay, with empty parameters.
		assertEquals("{}", unit.awaitCall("com.quavorio.service.HMIGateWay", "gotoRunningAppsScreen", 5000));
	}

	@Test
	public void installRefusalCodesGiveTheirExceptions() throws Exception {
		// Each row pairs a reply errorCode with the exact class installApp must throw; getClass is
		// compared, so a subclass would fail, and code 99 expects only the base
		// AppManagerException.
		Object[][] table = {
			{"31", JarNotSignedException.class}, {"30", XletPackageException.class},
			{"16", DrmVinException.class}, {"17", DrmDateCheckException.class},
			{"21", NoWriteAccessException.class}, {"14", JarNotFoundException.class},
			{"99", AppManagerException.class}};
		try {
			for (int i = 0; i < table.length; i++) {
				unit.reply(BUS, "installApp", "{\"errorCode\":" + table[i][0] + ",\"errorMessage\":\"m\"}");
				try {
					// A null app id is allowed here, unlike the null file name in argumentChecks.
					manager.installApp(null, "/apps/a1.nar");
					fail("code " + table[i][0] + " accepted");
				} catch (AppManagerException e) {
					assertEquals("code " + table[i][0], table[i][1], e.getClass());
				}
			}
		} finally {
			// Restores code 27, on which installIsRefusedByTheDrmCheck relies.
			unit.reply(BUS, "installApp", "{\"errorCode\":27,\"errorMessage\":\"application not listed in DRM\"}");
		}
	}

	@Test
	public void uninstallCodesGiveTheirExceptions() throws Exception {
		// For uninstall, code 27, which install maps to the DRM exception, yields only the base
		// class.
		Object[][] table = {
			{"10", AppNotFoundException.class}, {"43", UninstallTimeoutException.class},
			{"44", UninstallErrorException.class}, {"27", AppManagerException.class}};
		try {
			for (int i = 0; i < table.length; i++) {
				unit.reply(BUS, "uninstallApp", "{\"errorCode\":" + table[i][0] + ",\"errorMessage\":\"m\"}");
				try {
					manager.uninstallApp("A1");
					fail("code " + table[i][0] + " accepted");
				} catch (AppManagerException e) {
					assertEquals("code " + table[i][0], table[i][1], e.getClass());
				}
			}
		} finally {
			// Restores a success reply so that uninstallApp in other tests returns normally.
			unit.reply(BUS, "uninstallApp", "{\"errorCode\":0,\"errorMessage\":\"\"}");
		}
	}

	@Test
	public void errorCodesOfQueriesGiveFalseOrTheServiceMessage() throws Exception {
		// With code 25, startApp returns false, while getFreeSpace and chain throw
		// AppManagerException carrying the service's errorMessage.
		unit.reply(BUS, "startApp", "{\"errorCode\":25,\"errorMessage\":\"busy\"}");
		unit.reply(BUS, "getMemoryInfo", "{\"errorCode\":25,\"errorMessage\":\"no storage\"}");
		unit.reply(BUS, "stopStartApp", "{\"errorCode\":10,\"errorMessage\":\"no such app\"}");
		try {
			assertFalse(manager.startApp("A1", "Main"));
			try {
				manager.getFreeSpace();
				fail("free space without data");
			} catch (AppManagerException e) {
				assertEquals("no storage", e.getMessage());
			}
			try {
				manager.chain("B2");
				fail("chained to a missing app");
			} catch (AppManagerException e) {
				assertEquals("no such app", e.getMessage());
			}
		} finally {
			unit.reply(BUS, "startApp", "{\"errorCode\":0,\"errorMessage\":\"\"}");
			// The default memory reply is restored with both figures, which totalAndFreeSpace
			// reads.
			unit.reply(BUS, "getMemoryInfo", "{\"errorCode\":0,\"errorMessage\":\"\",\"total\":1000000,\"available\":400000}");
			unit.reply(BUS, "stopStartApp", "{\"errorCode\":0,\"errorMessage\":\"\"}");
		}
	}

	@Test
	public void argumentChecks() throws Exception {
		// A null file name or app name throws NullPointerException, and a zero watchdog timeout
		// throws IllegalArgumentException.
		try {
			manager.installApp("A1", null);
			fail("null file name accepted");
		} catch (NullPointerException e) {
		}
		try {
			manager.setWatchdogTimeout("A1", 0);
			fail("zero timeout accepted");
		} catch (IllegalArgumentException e) {
		}
		try {
			manager.startApp("A1", null);
			fail("null name accepted");
		} catch (NullPointerException e) {
		}
	}
}
