/*
 * Gives the program one shared navigation object, picked on the first call to getNavigation. That
 * object is a subclass named by a fixed class name if it can be loaded and created reflectively,
 * and otherwise this base class. In the base class every operation throws NavigationException("Not
 * supported on this platform"), including routing, saved locations, POIs, cameras, icons,
 * listeners and activation. The one-argument routeToLocation and saveLocation forward with
 * leftRightAnnounce false, so a subclass that overrides only the two-argument forms covers both.
 */
package kona.navigation;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class Navigation {

	/**
	 * Cached instance, filled once by getNavigation and returned on every later call.
	 */
	private static Navigation navigationImpl;

	/**
	 * Overridable hook; getNavigation caches whatever the loaded instance returns here, and the
	 * base version returns itself.
	 */
	protected Navigation getNavigationImpl() {
		return this;
	}

	public static Navigation getNavigation()
	{
		// Only the first call tries to load the class; after a fallback, the unsupported base
		// object stays cached.
		if (navigationImpl == null)
		{
			try {
				// The class needs a public no-argument constructor and must extend Navigation; a
				// failed cast throws ClassCastException, which is not caught here.
				Class c = Class.forName("com.quavorio.navigation.NavigationImpl");
				navigationImpl = ((Navigation)c.newInstance()).getNavigationImpl();
			} catch (ClassNotFoundException e) {
				navigationImpl = new Navigation();
			} catch (InstantiationException e) {
				navigationImpl = new Navigation();
			} catch (IllegalAccessException e) {
				navigationImpl = new Navigation();
			}
		}

		return navigationImpl;
	}

	public ArrayList getDestinations() throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	/**
	 * Int codes for the metric and imperial systems, the same type that getUnitSystem returns.
	 */
	public static final int METRIC_SYSTEM = 8;
	public static final int IMPERIAL_SYSTEM = 2;

	public boolean routeToLocation(Geocode location) throws NavigationException
	{
		// Defaults leftRightAnnounce to false; in the base class the two-argument form then
		// throws.
		return routeToLocation(location, false);
	}

	public boolean routeToLocation(Geocode location, boolean leftRightAnnounce) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public void saveLocation(Geocode location) throws NavigationException
	{
		// Same default as routeToLocation, forwarding with leftRightAnnounce false.
		saveLocation(location, false);
	}

	public void saveLocation(Geocode location, boolean leftRightAnnounce) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public boolean isRouteActive() throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public int getUnitSystem() throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public Geocode getCurrentLocAddress() throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public Date getETA() throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public boolean getSafetyCameraMode() throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public boolean setSafetyCameraMode(boolean mode) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public void addPOI(String poi) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public void removePOI(String poi) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public void addSpeedCamera(String speedCamera) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public void removeSpeedCamera(String speedCamera) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public void addIcon(File icon, File destFile) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public void removeIcon(String path) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	/**
	 * Registration throws in the base class, so observers are never called there.
	 */
	public void addSafetyCameraModeChangeListener(SafetyCameraModeObserver observer) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public void removeSafetyCameraModeChangeListener(SafetyCameraModeObserver observer) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public void addSafteyCameraApproachListener(SafetyCameraApproachObserver observer) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public void removeSafetyCameraApproachListener(SafetyCameraApproachObserver observer) throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public String getRequestCode() throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}

	public boolean isActivated() throws NavigationException
	{
		throw new NavigationException("Not supported on this platform");
	}
}
