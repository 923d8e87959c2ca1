/*
 * Stand-in for the OpenLAPI location library's LocationProvider (com.openlapi), which no registry
 * serves. It is a plain GPS that plays a track read from a text file, one
 * "latitude longitude altitude" per line, named by the system property openlapi.positions
 * (default stubs/com/openlapi/positions.txt). Each fix takes the next line and goes round at the
 * end. While a listener is set or a proximity registration is held, the receiver makes one fix a
 * second: the location listener gets a fix every interval seconds, and a proximity registration
 * fires once, on the first fix within its radius. It holds only the members the project calls.
 */
package com.openlapi;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class LocationProvider {

	public static final int AVAILABLE = 1;
	public static final int OUT_OF_SERVICE = 3;

	/** The system property naming the positions file. */
	public static final String POSITIONS_PROPERTY = "openlapi.positions";

	private static final String DEFAULT_POSITIONS = "stubs/com/openlapi/positions.txt";

	/** Milliseconds between two fixes of the receiver. */
	private static final long FIX_PERIOD = 1000;

	/** The one GPS every getInstance returns. */
	private static LocationProvider gps;

	/** The track, as QualifiedCoordinates, and the index of the next fix. */
	private Vector track = new Vector();
	private int next;
	private Location last;

	private LocationListener listener;
	private int interval;
	private int ticks;

	/** Proximity registrations: { ProximityListener, Coordinates, Float radius }. */
	private final Vector regions = new Vector();

	private Timer receiver;

	private LocationProvider() {
		reset();
	}

	/**
	 * Returns the GPS; throws when the positions file gives no position.
	 */
	public static synchronized LocationProvider getInstance(Criteria criteria) throws LocationException {
		if (gps == null) {
			gps = new LocationProvider();
		}
		if (gps.getState() == OUT_OF_SERVICE) {
			gps.reset();
		}
		if (gps.getState() == OUT_OF_SERVICE) {
			throw new LocationException("Out of service: no positions in " + positionsFile());
		}
		return gps;
	}

	public static synchronized Location getLastKnownLocation() {
		return gps == null ? null : gps.last;
	}

	public static void addProximityListener(ProximityListener listener, Coordinates coordinates, float radius) throws LocationException {
		LocationProvider provider = getInstance(null);
		synchronized (provider) {
			provider.regions.addElement(new Object[] { listener, coordinates, new Float(radius) });
			provider.startReceiver();
		}
	}

	/**
	 * Cancels every registration of a listener equal to the given one.
	 */
	public static void removeProximityListener(ProximityListener listener) {
		LocationProvider provider;
		synchronized (LocationProvider.class) {
			provider = gps;
		}
		if (provider != null) {
			synchronized (provider) {
				for (int i = provider.regions.size() - 1; i >= 0; i--) {
					if (listener.equals(((Object[]) provider.regions.elementAt(i))[0])) {
						provider.regions.removeElementAt(i);
					}
				}
			}
		}
	}

	public Location getLocation(int timeout) throws LocationException, InterruptedException {
		Location fix = fix();
		if (fix == null) {
			throw new LocationException("Out of service: no positions in " + positionsFile());
		}
		return fix;
	}

	public synchronized int getState() {
		return track.isEmpty() ? OUT_OF_SERVICE : AVAILABLE;
	}

	/**
	 * Reads the positions file again and starts the track from its first line. A listener that
	 * is set is told when the state changes.
	 */
	public void reset() {
		Vector positions = new Vector();
		try {
			BufferedReader in = new BufferedReader(new FileReader(positionsFile()));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					StringTokenizer fields = new StringTokenizer(line);
					if (fields.hasMoreTokens()) {
						positions.addElement(new QualifiedCoordinates(Double.parseDouble(fields.nextToken()),
								Double.parseDouble(fields.nextToken()), Float.parseFloat(fields.nextToken())));
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			positions.removeAllElements();
		}
		LocationListener changed;
		int state;
		synchronized (this) {
			int before = getState();
			track = positions;
			next = 0;
			state = getState();
			changed = state == before ? null : listener;
		}
		if (changed != null) {
			changed.providerStateChanged(this, state);
		}
	}

	/**
	 * Sets the one listener; interval is in seconds, -1 for the default of one second, 0 for none.
	 */
	public synchronized void setLocationListener(LocationListener listener, int interval, int timeout, int maxage) {
		this.listener = listener;
		this.interval = interval == -1 ? 1 : interval;
		this.ticks = 0;
		if (listener != null) {
			startReceiver();
		}
	}

	private static String positionsFile() {
		return System.getProperty(POSITIONS_PROPERTY, DEFAULT_POSITIONS);
	}

	private void startReceiver() {
		if (receiver == null) {
			receiver = new Timer("openlapi-gps", true);
			receiver.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					tick();
				}
			}, 0, FIX_PERIOD);
		}
	}

	/**
	 * One second of the receiver: a fix while anyone listens, handed to the listener every
	 * interval seconds.
	 */
	private void tick() {
		LocationListener current;
		boolean deliver;
		synchronized (this) {
			if (listener == null && regions.isEmpty()) {
				return;
			}
			current = listener;
			deliver = current != null && interval > 0 && ticks++ % interval == 0;
		}
		Location fix = fix();
		if (fix != null && deliver) {
			current.locationUpdated(this, fix);
		}
	}

	/**
	 * Takes the next position of the track, and fires and cancels the proximity registrations
	 * it comes within. Returns null when out of service.
	 */
	private Location fix() {
		Location fix;
		Vector entered = new Vector();
		synchronized (this) {
			if (track.isEmpty()) {
				return null;
			}
			QualifiedCoordinates position = (QualifiedCoordinates) track.elementAt(next);
			next = (next + 1) % track.size();
			fix = new Location(position, System.currentTimeMillis());
			last = fix;
			for (int i = regions.size() - 1; i >= 0; i--) {
				Object[] region = (Object[]) regions.elementAt(i);
				if (position.distance((Coordinates) region[1]) <= ((Float) region[2]).floatValue()) {
					regions.removeElementAt(i);
					entered.insertElementAt(region, 0);
				}
			}
		}
		for (int i = 0; i < entered.size(); i++) {
			Object[] region = (Object[]) entered.elementAt(i);
			((ProximityListener) region[0]).proximityEvent((Coordinates) region[1], fix);
		}
		return fix;
	}
}
