/*
 * Presents an openlapi location provider through this package's own types. The static methods
 * forward to openlapi's static provider calls, and getInstance wraps the openlapi provider it
 * finds in the nested OpenLAPIWrapperProvider, whose methods forward to that provider. Listeners
 * are adapted in the other direction. A caller's listener is wrapped so each event runs through an
 * XletCallback action, and then wrapped again as an openlapi listener that converts openlapi
 * coordinates, locations and providers into this package's classes. openlapi's LocationException
 * is rethrown as this package's LocationException.
 */
package javax.microedition.location;

import com.aicas.xlet.manager.XletCallback;

public abstract class LocationProvider {

	/**
	 * getState passes openlapi's int through without mapping, so these values are compared
	 * directly against openlapi's state codes.
	 */
	public static final int AVAILABLE = 1;
	public static final int OUT_OF_SERVICE = 3;
	public static final int TEMPORARILY_UNAVAILABLE = 2;
	
	/**
	 * The openlapi provider that every instance method delegates to; it is set only through the
	 * package-private constructor.
	 */
	final com.openlapi.LocationProvider wrapped;	
	
	public abstract Location getLocation(int timeout) throws LocationException, InterruptedException, SecurityException, IllegalArgumentException;

	public abstract int getState();

	public abstract void reset();

	public abstract void setLocationListener(LocationListener xletListener, int interval, int timeout, int maxage);

	/**
	 * Registers two wrapper layers: o runs each event through an XletCallback action, and the
	 * outer openlapi adapter also keeps the caller's listener so removeProximityListener can match
	 * it later.
	 */
	public static void addProximityListener(final ProximityListener originalListener, Coordinates coordinates, float radius) throws LocationException, IllegalArgumentException, NullPointerException, SecurityException {
        ProximityListener o = new ProximityListener() {
            // XletCallback.get() is called once, when addProximityListener builds this wrapper,
            // not on each event.
            XletCallback callback = XletCallback.get();
            public void monitoringStateChanged(final boolean isMonitoringActive) {
                callback.action("LocationListener.monitoringStateChanged", new Runnable() {
                    public void run() {
                        originalListener.monitoringStateChanged(isMonitoringActive);
                    }
                });
            }
            public void proximityEvent(final Coordinates coordinates, final Location location) {
                callback.action("LocationListener.proximityEvent", new Runnable() {
                    public void run() {
                        originalListener.proximityEvent(coordinates, location);
                    }
                });            }
        };

		
		
        try {
			// A null coordinates fails here with NullPointerException on .wrapped, before openlapi
			// is called.
			com.openlapi.LocationProvider.addProximityListener(new OpenLAPIWrappedProximityListener(o, originalListener), coordinates.wrapped, radius);
		} catch (com.openlapi.LocationException e) {
			// openlapi's checked exception is rethrown as this package's LocationException, built
			// from it.
			throw new LocationException(e);
		}
	}

	public static LocationProvider getInstance(Criteria criteria) throws LocationException {
		try {
			com.openlapi.LocationProvider instance;
			// This branch is needed because criteria.wrapped would throw NullPointerException on a
			// null criteria.
			if(criteria == null)
				instance = com.openlapi.LocationProvider.getInstance(null);
			else
				instance = com.openlapi.LocationProvider.getInstance(criteria.wrapped);

			// Each call returns a new wrapper, even when openlapi returns the same provider; null
			// when no provider meets the criteria.
			return instance == null ? null : new OpenLAPIWrapperProvider(instance);
		} catch (com.openlapi.LocationException e) {
			throw new LocationException(e);
		}
	}

	public static Location getLastKnownLocation() throws SecurityException {
		// Null while there is no fix yet.
		com.openlapi.Location last = com.openlapi.LocationProvider.getLastKnownLocation();
		return last == null ? null : new Location(last);
	}

	public static void removeProximityListener(ProximityListener listener) throws NullPointerException {
		// This builds a new adapter whose original is listener. Its equals and hashCode match the
		// adapter made in addProximityListener, so openlapi can find it if it compares by equals.
		com.openlapi.LocationProvider.removeProximityListener(new OpenLAPIWrappedProximityListener(listener));
	}

	/**
	 * A subclass that chains to this constructor always fails to construct. The nested subclass
	 * uses the package-private constructor below instead.
	 */
	protected LocationProvider() {
		throw new RuntimeException("Sorry, I can't let you do that Dave...");
	}

	LocationProvider(com.openlapi.LocationProvider wrapped) {
		this.wrapped = wrapped;
	}
    
    static class OpenLAPIWrapperProvider extends LocationProvider {
    	
    	final com.openlapi.LocationProvider wrappedProv;
    	
    	
		public OpenLAPIWrapperProvider(com.openlapi.LocationProvider wrappedProv) {
			super(wrappedProv);
			this.wrappedProv = wrappedProv;
		}

		public Location getLocation(int timeout) throws LocationException, InterruptedException, SecurityException, IllegalArgumentException {
			try {
				// The openlapi result is converted into this package's Location on each call.
				return new Location(wrapped.getLocation(timeout));
			} catch (com.openlapi.LocationException e) {
				throw new LocationException(e);
			}
		}

		public int getState() {
			return wrapped.getState();
		}

		public void reset() {
			wrapped.reset();
		}

		public void setLocationListener(final LocationListener originalListener, int interval, int timeout, int maxage) {
			// A null listener goes to openlapi as null rather than wrapped. A wrapper around null
			// would call methods on null at every event.
			if(originalListener == null)
				wrapped.setLocationListener(null, interval, timeout, maxage);
			else{
	            LocationListener o = new LocationListener() {
	                XletCallback callback = XletCallback.get();
	                public void locationUpdated(final LocationProvider provider, final Location location) {
	                    callback.action("LocationListener.locationUpdated", new Runnable() {
	                        public void run() {
	                            originalListener.locationUpdated(provider, location);
	                        }
	                    });
	                }
	                public void providerStateChanged(final LocationProvider provider, final int newState) {
	                    callback.action("LocationListener.providerStateChanged", new Runnable() {
	                        public void run() {
	                            originalListener.providerStateChanged(provider, newState);
	                        }
	                    });
	                }
	            };

				// openlapi holds only this adapter, which converts its arguments and then hands
				// them to o.
				OpenLAPIWrappedLocationListener listener = new OpenLAPIWrappedLocationListener(o);
				wrapped.setLocationListener(listener, interval, timeout, maxage);
			}
		}
    }
    
    /**
     * Adapts this package's ProximityListener to openlapi's interface. Equality depends only on
     * the identity of original, not on wrappedLis.
     */
    static class OpenLAPIWrappedProximityListener implements com.openlapi.ProximityListener {

    	final ProximityListener wrappedLis;
    	
    	/**
    	 * The caller's listener, which removal matches on (equals below).
    	 */
    	final ProximityListener original;
    	
		/**
		 * Removal form: the listener serves as both delegate and original, and only original
		 * matters for equals.
		 */
		OpenLAPIWrappedProximityListener(ProximityListener wrappedLis) {
			this.wrappedLis = wrappedLis;
			this.original = wrappedLis;
		}

		/**
		 * Registration form: wrappedLis is the callback-routing wrapper, and original is the
		 * caller's listener.
		 */
		OpenLAPIWrappedProximityListener(ProximityListener wrappedLis, ProximityListener original) {
			this.wrappedLis = wrappedLis;
			this.original = original;
		}

		/**
		 * Example: add(L) stores W1(o, L), and remove(L) builds W2(L, L). Both have original == L,
		 * so W1.equals(W2) and their hash codes are equal.
		 */
		public boolean equals(Object obj) {
			return obj instanceof OpenLAPIWrappedProximityListener && ((OpenLAPIWrappedProximityListener) obj).original == original;
		}

		public int hashCode() {
			return System.identityHashCode(original);
		}

		public void monitoringStateChanged(boolean isActive) {
			wrappedLis.monitoringStateChanged(isActive);
		}

		public void proximityEvent(com.openlapi.Coordinates coordinates, com.openlapi.Location location) {
			// openlapi values are converted into this package's Coordinates and Location before
			// delegation.
			wrappedLis.proximityEvent(new Coordinates(coordinates), new Location(location));
		}
    	
    	
    }
    
    static class OpenLAPIWrappedLocationListener implements com.openlapi.LocationListener {

    	final LocationListener wrappedLis;
    	
		OpenLAPIWrappedLocationListener(LocationListener wrappedLis) {
			this.wrappedLis = wrappedLis;
		}

		public void locationUpdated(com.openlapi.LocationProvider provider, com.openlapi.Location location) {
			// Each event gets a new provider wrapper, so it is never the same object that
			// getInstance returned.
			wrappedLis.locationUpdated(new OpenLAPIWrapperProvider(provider), new Location(location));
		}

		public void providerStateChanged(com.openlapi.LocationProvider provider, int newState) {
			wrappedLis.providerStateChanged(new OpenLAPIWrapperProvider(provider), newState);
		}
		
    }
	
}
