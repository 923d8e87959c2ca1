/*
 * Checks the location provider against a simulated GPS that replays a four-point track, one fix a
 * second. It covers single fixes, the last known fix, state and reset, a periodic listener,
 * proximity registrations measured by real distance, and failure when the positions file is
 * missing. Each test first takes the shared provider and resets it, so playback starts again at
 * the first track line. The class hook reads the last known location before any test asks for a
 * fix. The listener and proximity tests rely on wall-clock sleeps that span several one-second
 * fixes.
 */
package javax.microedition.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The location jobs, against the stand-in GPS playing stubs/com/openlapi/positions.txt:
 * 45.0703 7.6869 239, 45.0711 7.6855 240, 45.0720 7.6841 241, 45.0728 7.6828 242, one fix a second.
 */
public class LocationProviderTest {

	/**
	 * Rows follow the played track in order, each holding latitude, longitude and altitude;
	 * assertAt and at address a fix by its row index.
	 */
	private static final double[][] TRACK = { { 45.0703, 7.6869, 239 }, { 45.0711, 7.6855, 240 },
			{ 45.0720, 7.6841, 241 }, { 45.0728, 7.6828, 242 } };

	private LocationProvider provider;

	/** Taken before any test makes a fix. */
	private static Location lastBeforeAnyFix;

	@BeforeClass
	public static void beforeAnyFix() {
		lastBeforeAnyFix = LocationProvider.getLastKnownLocation();
	}

	@Before
	public void startTrack() throws LocationException {
		provider = LocationProvider.getInstance(null);
		// Resetting here makes each test's first fix row 0, whatever rows earlier tests consumed.
		provider.reset();
	}

	private static void assertAt(int line, Coordinates c) {
		// Degrees are compared to 1e-9, while altitude, held as a float, gets the looser 1e-6.
		assertEquals(TRACK[line][0], c.getLatitude(), 1e-9);
		assertEquals(TRACK[line][1], c.getLongitude(), 1e-9);
		assertEquals(TRACK[line][2], c.getAltitude(), 1e-6);
	}

	private static Coordinates at(int line) {
		// Altitude is narrowed to float for the constructor, so it compares equal to what the
		// provider reports.
		return new Coordinates(TRACK[line][0], TRACK[line][1], (float) TRACK[line][2]);
	}

	@Test
	public void getLocationReturnsFilePosition() throws Exception {
		long before = System.currentTimeMillis();
		Location location = LocationProvider.getInstance(new Criteria()).getLocation(10);
		assertTrue(location.isValid());
		// The fix must be stamped no earlier than the moment just before the call.
		assertTrue(location.getTimestamp() >= before);
		assertAt(0, location.getQualifiedCoordinates());
	}

	@Test
	public void lastKnownLocationIsLatestFix() throws Exception {
		assertNull("no fix yet", lastBeforeAnyFix);
		// Two fixes consume rows 0 and 1, so the last known location must be row 1 and carry the
		// second fix's timestamp, not the first's.
		provider.getLocation(10);
		Location second = provider.getLocation(10);
		Location last = LocationProvider.getLastKnownLocation();
		assertAt(1, last.getQualifiedCoordinates());
		assertEquals(second.getTimestamp(), last.getTimestamp());
	}

	@Test
	public void stateAndResetStartTrackAgain() throws Exception {
		assertEquals(LocationProvider.AVAILABLE, provider.getState());
		provider.getLocation(10);
		provider.getLocation(10);
		// After rows 0 and 1 are used, reset keeps the state AVAILABLE and sends the next fix back
		// to row 0.
		provider.reset();
		assertEquals(LocationProvider.AVAILABLE, provider.getState());
		assertAt(0, provider.getLocation(10).getQualifiedCoordinates());
	}

	@Test
	public void locationListenerGetsEachPositionAtInterval() throws Exception {
		final Vector updates = new Vector();
		provider.setLocationListener(new LocationListener() {
			public void locationUpdated(LocationProvider p, Location location) {
				updates.addElement(location);
			}
			public void providerStateChanged(LocationProvider p, int newState) {
			}
		}, 1, -1, -1);
		// Polls for up to 6 s in 100 ms steps; four fixes at one a second need about 3 to 4 s.
		for (int wait = 0; wait < 60 && updates.size() < 4; wait++) {
			Thread.sleep(100);
		}
		// Passing null clears the listener, and the count is taken right after it so that later
		// growth can be detected.
		provider.setLocationListener(null, -1, -1, -1);
		int delivered = updates.size();
		assertTrue("updates " + delivered, delivered >= 4);
		for (int i = 0; i < 4; i++) {
			assertAt(i, ((Location) updates.elementAt(i)).getQualifiedCoordinates());
		}
		long gap = ((Location) updates.elementAt(1)).getTimestamp() - ((Location) updates.elementAt(0)).getTimestamp();
		// Consecutive updates must be at least 900 ms apart, leaving 100 ms of slack under the 1 s
		// interval.
		assertTrue("gap " + gap, gap >= 900);
		// Waits 1.5 s, longer than one interval, so an update still delivered after clearing would
		// show up.
		Thread.sleep(1500);
		assertEquals("no update after the listener is cleared", delivered, updates.size());
	}

	/**
	 * Each event is stored as a pair of the registered coordinates and the fix that triggered it;
	 * a Vector is used because events arrive on another thread.
	 */
	private static class Events implements ProximityListener {
		final Vector events = new Vector();
		public void monitoringStateChanged(boolean isMonitoringActive) {
		}
		public void proximityEvent(Coordinates coordinates, Location location) {
			events.addElement(new Object[] { coordinates, location });
		}
	}

	@Test
	public void proximityEventWhenPositionComesWithinRadius() throws Exception {
		Events listener = new Events();
		LocationProvider.addProximityListener(listener, at(2), 10);
		// Within 3.5 s the track passes row 2, and the assertion demands exactly one event for
		// that registration.
		Thread.sleep(3500);
		assertEquals("one event, once", 1, listener.events.size());
		Object[] event = (Object[]) listener.events.elementAt(0);
		assertAt(2, (Coordinates) event[0]);
		assertAt(2, ((Location) event[1]).getQualifiedCoordinates());
	}

	@Test
	public void removeProximityListenerStopsEvents() throws Exception {
		Events listener = new Events();
		LocationProvider.addProximityListener(listener, at(2), 10);
		// Removal happens before playback reaches row 2, so no event may arrive.
		LocationProvider.removeProximityListener(listener);
		Thread.sleep(3500);
		assertEquals(0, listener.events.size());
	}

	/**
	 * The proximity check uses the real WGS84 distance: Vincenty's Flinders Peak to Buninyong
	 * line is 54972.271 m, and a registration fires only when the fix is within its radius.
	 */
	@Test
	public void proximityUsesRealDistance() throws Exception {
		// Degrees, minutes and seconds are turned into decimal degrees, with southern latitudes
		// negative; the distance must match to 1 cm.
		Coordinates flinders = new Coordinates(-(37 + 57 / 60.0 + 3.72030 / 3600), 144 + 25 / 60.0 + 29.52440 / 3600, 0);
		Coordinates buninyong = new Coordinates(-(37 + 39 / 60.0 + 10.15610 / 3600), 143 + 55 / 60.0 + 35.38390 / 3600, 0);
		assertEquals(54972.271, flinders.distance(buninyong), 0.01);

		Coordinates near = new Coordinates(45.0722, 7.6843, 241);
		// near lies a short way from row 2, and d is the exact distance from that fix, so the
		// radii d + 0.5 and d - 0.5 put row 2 just inside one registration and just outside the
		// other.
		float d = at(2).distance(near);
		Events inside = new Events();
		Events outside = new Events();
		LocationProvider.addProximityListener(inside, near, d + 0.5f);
		LocationProvider.addProximityListener(outside, near, d - 0.5f);
		Thread.sleep(3500);
		// Removes the registration that did not fire, so it is not left on the static provider for
		// later tests.
		LocationProvider.removeProximityListener(outside);
		assertEquals(1, inside.events.size());
		assertEquals(0, outside.events.size());
	}

	@Test
	public void errorsAreThrownAsThisPackagesExceptions() throws Exception {
		try {
			// Null coordinates must throw NullPointerException.
			LocationProvider.addProximityListener(new Events(), null, 10);
			fail("null coordinates");
		} catch (NullPointerException e) {
		}
		final Vector states = new Vector();
		provider.setLocationListener(new LocationListener() {
			public void locationUpdated(LocationProvider p, Location location) {
			}
			public void providerStateChanged(LocationProvider p, int newState) {
				states.addElement(new Integer(newState));
			}
		}, 0, -1, -1);
		// Pointing playback at a missing file makes reset put the provider OUT_OF_SERVICE and
		// notify the listener exactly once.
		System.setProperty("openlapi.positions", "no-such-positions.txt");
		try {
			provider.reset();
			assertEquals(LocationProvider.OUT_OF_SERVICE, provider.getState());
			assertEquals("[" + LocationProvider.OUT_OF_SERVICE + "]", states.toString());
			try {
				provider.getLocation(10);
				fail("out of service");
			} catch (LocationException e) {
				// While out of service both getLocation and getInstance throw a LocationException
				// naming the missing file.
				assertTrue(e.getMessage(), e.getMessage().indexOf("no-such-positions.txt") >= 0);
			}
			try {
				LocationProvider.getInstance(null);
				fail("out of service");
			} catch (LocationException e) {
				assertTrue(e.getMessage(), e.getMessage().indexOf("no-such-positions.txt") >= 0);
			}
		} finally {
			// Cleared in finally so the next getInstance and later tests read the default track
			// again.
			System.clearProperty("openlapi.positions");
		}
		// With the property gone, getInstance brings the provider back to AVAILABLE, which the
		// listener sees as its second state change.
		assertEquals(LocationProvider.AVAILABLE, LocationProvider.getInstance(null).getState());
		provider.setLocationListener(null, -1, -1, -1);
		assertEquals("[" + LocationProvider.OUT_OF_SERVICE + ", " + LocationProvider.AVAILABLE + "]", states.toString());
	}
}
