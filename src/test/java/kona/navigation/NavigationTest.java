/*
 * Checks that Navigation routing is refused by the head unit's activation check and that missing
 * coordinates are rejected. It also checks how NavUtils turns a Geocode into tag-delimited EIS
 * text and back. The test reads the activation check from the JSON_GetProperties call the
 * Navigation service received. The encoding tests fix the tag order, the GEO layout, and what
 * empty, "null" and "%s" values parse to in both NavUtils classes.
 */
package kona.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.quavorio.navigation.NavUtils;

import headunit.WithHeadUnit;

import org.junit.Test;

/**
 * Routing goes through the navigation activation check, which the head-unit stand-in refuses.
 */
public class NavigationTest extends WithHeadUnit {

	private static final String NAV = "com.quavorio.service.Navigation";

	@Test
	public void routeToLocationEndsBehindTheActivationCheck() throws Exception {
		Geocode destination = new Geocode(52.5, 13.4);
		destination.setCity("Berlin");
		try {
			Navigation.getNavigation().routeToLocation(destination);
			fail("routed without activation");
		} catch (NavigationException e) {
			assertEquals("Nav is not activated.", e.getMessage());
		}
		// The activation check is a property read of ETC_IsActivated; awaitCall waits up to 5000
		// ms for that call.
		assertEquals("{\"inprop\":[\"ETC_IsActivated\"]}", unit.awaitCall(NAV, "JSON_GetProperties", 5000));
	}

	@Test
	public void routeToLocationNeedsBothCoordinates() {
		try {
			// NaN counts as an unset coordinate, so a NaN longitude is refused with its own
			// message.
			Navigation.getNavigation().routeToLocation(new Geocode(52.5, Double.NaN));
			fail("routed without a longitude");
		} catch (NavigationException e) {
			assertEquals("Latitude and Longitude value need to be set in Geocode.", e.getMessage());
		}
	}

	@Test
	public void geocodeEncodesAsEisInTagOrderWithLongitudeFirst() {
		Geocode g = new Geocode(52.5, 13.4);
		g.setZip("10115");
		g.setStreet("Unter den Linden");
		g.setName("Office");
		g.setCity("Berlin");
		g.setCountry("DE");
		// Tags come out in a fixed order (name, city, country, street, zip, then GEO), whatever
		// order the setters ran in. GEO holds longitude first, so 13.4 then 52.5.
		assertEquals("<CUSTOM_NAME>Office<*><CTY>Berlin<*><CTR>DE<*><STR>Unter den Linden<*><ZIP>10115<*>"
				+ "<GEO>13.4 52.5<*>", NavUtils.geocodeToNavEis(g));
		Geocode noPosition = new Geocode(Double.NaN, 13.4);
		noPosition.setPhoneNumber("+49301234");
		// A NaN latitude drops the GEO tag entirely, leaving only the phone number that was set.
		assertEquals("<TEL>+49301234<*>", NavUtils.geocodeToNavEis(noPosition));
	}

	/** An empty value written by geocodeToNavEis, and the absent marker "null", parse in place. */
	@Test
	public void eisWithEmptyOrAbsentValuesParses() {
		Geocode g = new Geocode(52.5, 13.4);
		g.setCity("");
		g.setZip("10115");
		Geocode back = NavUtils.navEisToGeoCode(NavUtils.geocodeToNavEis(g));
		assertEquals("", back.getCity());
		assertEquals("10115", back.getZip());
		assertEquals(52.5, back.getLatitude(), 0);
		// A "null" GEO value does not stop the tags after it from being read.
		assertEquals("Berlin", NavUtils.navEisToGeoCode("<GEO>null<*><CTY>Berlin<*>").getCity());

		Geocode absent = com.quavorio.service.navigation.NavUtils.navEisToGeoCode(
				"<GEO>null<*><STR>null<*><ZIP>10115<*>");
		// In this NavUtils, "null" reads as absent: a NaN latitude and a null street, while the
		// other tags still parse.
		assertEquals(Double.NaN, absent.getLatitude(), 0);
		assertNull(absent.getStreet());
		assertEquals("10115", absent.getZip());
		// A "%s" inside a value is removed and the spaces around it are kept, so "Platz %s Nord"
		// becomes "Platz  Nord"; a "null" TXT tag is skipped.
		assertEquals("Platz  Nord", com.quavorio.service.navigation.NavUtils.navEisToGeoCode(
				"<STR>Platz %s Nord<*><TXT>null<*>").getStreet());
	}
}
