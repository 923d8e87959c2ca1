/*
 * Converts between a Geocode and a NavEis text of "<TAG>value<*>" pairs. geocodeToNavEis writes
 * the non-null text fields, and a GEO pair when both coordinates are set. The GEO pair holds
 * longitude then latitude, the order navEisToGeoCode reads back. The two methods are not full
 * inverses: navEisToGeoCode ignores the CUSTOM_NAME and TEL pairs that geocodeToNavEis writes, so
 * the name and phone number are lost on a round trip.
 */
package com.quavorio.navigation;

import com.quavorio.logger.SystemLogger;

import java.util.StringTokenizer;

import kona.navigation.Geocode;

/**
 * NavUtils class handle conversion between different destination data.
 * 
 * 
 */
public class NavUtils {

	/**
	 * Parses "<TAG>value<*>" pairs into a Geocode; latitude and longitude stay NaN unless a GEO
	 * pair parses. Splitting on '<' gives "TAG>value" and "*>" for each pair, so values cannot
	 * contain '<' or '>'. An empty value, as in "<CTY><*>", gives "", and each "*>" gives the
	 * tag "*", which is skipped.
	 */
	public static Geocode navEisToGeoCode(String navEisInput) {
		// Starting from NaN keeps the position marked unknown unless a GEO pair parses.
		Geocode geoCode = new Geocode(Double.NaN,Double.NaN);
		StringTokenizer processor = new StringTokenizer(navEisInput, "<");
		while(processor.hasMoreElements()) {
			StringTokenizer pair = new StringTokenizer(processor.nextElement().toString(), ">");
			String tag = pair.nextElement().toString();
			String value = pair.hasMoreElements() ? pair.nextElement().toString() : "";
			// The literal text "null" is stored as a Java null, so the setter receives null rather
			// than those four letters.
			if(value !=null && value.equals("null")){
				value = null;
			}
			// Tags not matched below, including CUSTOM_NAME, TEL and "*", fall through and are
			// ignored, and a repeated tag overwrites the earlier value.
			if(tag.equals("CTR")) {
				geoCode.setCountry(value);
			}
			else if(tag.equals("CAB")) {
				geoCode.setCityAbbreviation(value);
			}
			else if(tag.equals("ZIP")) {
				geoCode.setZip(value);
			}
			else if(tag.equals("CTY")) {
				geoCode.setCity(value);
			}
			else if(tag.equals("GEO")) {
				// For the value "11.5 48.1", spaceIndex is 4, so longitude parses "11.5" and
				// latitude parses " 48.1", whose leading space parseDouble trims. With no space,
				// index -1 makes substring throw, and a null value throws on the call, so both
				// cases land in the catch.
				int spaceIndex = value == null ? -1 : value.indexOf(' ');
				try {
					double longitude = Double.parseDouble(value.substring(0, spaceIndex));
					double latitude = Double.parseDouble(value.substring(spaceIndex));
					geoCode.setLatitude(latitude);
					geoCode.setLongitude(longitude);
				} catch (Exception e) {
					// Both coordinates are reset together, so a bad GEO pair also clears a
					// position set by an earlier GEO pair in the same input.
					geoCode.setLatitude(Double.NaN);
					geoCode.setLongitude(Double.NaN);
				}
			}
			else if(tag.equals("STA")) {
				geoCode.setState(value);
			}
			else if(tag.equals("SAB")) {
				geoCode.setStateAbbreviation(value);
			}
			else if(tag.equals("STR")) {
				geoCode.setStreet(value);
			}
		}

		return geoCode;
	}

	/**
	 * Pairs are appended in a fixed order and values are written as they are, so a value
	 * containing '<' or '>' does not parse back the same.
	 */
	public static String geocodeToNavEis(Geocode code) {
		String value=null;
		StringBuffer navEisStrBuff = new StringBuffer();
		if((value=code.getName())!=null) {
			navEisStrBuff.append("<CUSTOM_NAME>");
			navEisStrBuff.append(value);
			navEisStrBuff.append("<*>");
		}
		value = null;
		if( (value=code.getPhoneNumber())!=null ) {
			navEisStrBuff.append("<TEL>");
			navEisStrBuff.append(value);
			navEisStrBuff.append("<*>");
		}
		value = null;
		if( (value=code.getCity())!=null ) {
			navEisStrBuff.append("<CTY>");
			navEisStrBuff.append(value);
			navEisStrBuff.append("<*>");
		}

		value=null;
		if( (value=code.getCityAbbreviation())!=null ) {
			navEisStrBuff.append("<CAB>");
			navEisStrBuff.append(value);
			navEisStrBuff.append("<*>");
		}

		value=null;
		if( (value=code.getCountry())!=null ) {
			navEisStrBuff.append("<CTR>");
			navEisStrBuff.append(value);
			navEisStrBuff.append("<*>");
		}

		value=null;
		if( (value=code.getState())!=null ) {
			navEisStrBuff.append("<STA>");
			navEisStrBuff.append(value);
			navEisStrBuff.append("<*>");
		}

		value=null;
		if( (value=code.getStateAbbreviation())!=null ) {
			navEisStrBuff.append("<SAB>");
			navEisStrBuff.append(value);
			navEisStrBuff.append("<*>");
		}

		value=null;
		if( (value=code.getStreet())!=null ) {
			navEisStrBuff.append("<STR>");
			navEisStrBuff.append(value);
			navEisStrBuff.append("<*>");
		}

		value=null;
		if( (value=code.getZip())!=null ) {
			navEisStrBuff.append("<ZIP>");
			navEisStrBuff.append(value);
			navEisStrBuff.append("<*>");
		}

		value=null;
		double latitude = Double.NaN;
		double longitude = Double.NaN;
		// If latitude is NaN, the && stops before longitude is read, so the logged longitude stays
		// NaN even when the Geocode has one.
		if(!Double.isNaN(latitude=code.getLatitude()) && !Double.isNaN(longitude=code.getLongitude())) {
			navEisStrBuff.append("<GEO>");
			navEisStrBuff.append(Double.toString(longitude));
			navEisStrBuff.append(" ");
			navEisStrBuff.append(Double.toString(latitude));
			navEisStrBuff.append("<*>");
		}
		SystemLogger.LOGGER.info("Latitude:::  " + Double.toString(latitude));
		SystemLogger.LOGGER.info("Longitude:::  " + Double.toString(longitude));
		SystemLogger.LOGGER.info("Nav EIS String:::  " + navEisStrBuff.toString());
		return navEisStrBuff.toString();
	}

}
