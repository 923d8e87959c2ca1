package com.quavorio.service.navigation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import kona.logger.Log;
import kona.navigation.Geocode;

import net.sf.microlog.core.Logger;

/**
 * Utility Class with all util functions to convert web searched destination
 * (EIS) to Geocode object and Geocode object back into EIS.
 * 
 */
public final class NavUtils {

    private static final Logger LOGGER = Log.createLogger("Navigation Utils");

    /**
     * Reflection stuff to parse Street text.
     */
    static StreetTextManipulation streetTxtManipulation;

    // utility class, not instantiable
    private NavUtils() {
        // do nothing
    }

    /**
     * Utility function to convert Navigation EIS string to Geocode object.
     * 
     * @param navEisString
     *            Navigation EIS string.
     * @return Geocode object.
     */
    public static Geocode navEisToGeoCode(String navEisString) {

        // Latitude and longitude start as NaN and stay so unless a parsable GEO field is found;
        // geocodeToNavEis writes no position for NaN.
        Geocode geocode = new Geocode(Double.NaN, Double.NaN);
        // Input is a run of fields such as "<CTY>Berlin<*><ZIP>10115<*>". Splitting on "<" yields
        // "CTY>Berlin", "*>", "ZIP>10115", "*>", so each field uses two tokens.
        StringTokenizer destEisToken = new StringTokenizer(navEisString, "<");
        String token = "";
        String value = "";

        while (destEisToken.hasMoreTokens()) {
            token = "";
            value = "";
            // Every field must be followed by its "<*>" marker. The closing token is skipped
            // unconditionally, and a missing one makes nextToken throw NoSuchElementException.
            StringTokenizer destEisSubToken = new StringTokenizer(destEisToken.nextToken().toString(),
                    ">");

            // A field with an empty value, such as "<ZIP><*>", yields one sub-token, and its value
            // becomes "".
            if (destEisSubToken.countTokens() > 1) {
                token = destEisSubToken.nextToken().toString();
                value = destEisSubToken.nextToken().toString();

            } else {
                token = destEisSubToken.nextToken().toString();
                value = "";
            }

            // skip the closing "<*>" marker
            destEisToken.nextToken();

            // The literal text "null" stands for an absent value, so the setter receives null
            // rather than that four-letter string.
            if (value != null && value.equals("null")) {
                value = null;
            }

            if (token.equals("CTR")) {
                geocode.setCountry(value);
            } else if (token.equals("CAB")) {
                geocode.setCityAbbreviation(value);
            } else if (token.equals("ZIP")) {
                geocode.setZip(value);
            } else if (token.equals("CTY")) {
                geocode.setCity(value);
            } else if (token.equals("GEO")) {

                // GEO holds longitude, then a space, then latitude, the same order geocodeToNavEis
                // writes. For example, "13.4 52.5" gives lon 13.4 and lat 52.5.
                int spaceIndex = value == null ? -1 : value.indexOf(' ');
                double lon, lat;

                try {

                    lon = Double.parseDouble(value.substring(0, spaceIndex));
                    // The substring keeps the leading space, which parseDouble ignores.
                    lat = Double.parseDouble(value.substring(spaceIndex));
                    geocode.setLatitude(lat);
                    geocode.setLongitude(lon);
                } catch (Exception e) {
                    // A missing space, an absent value or a non-numeric part falls back to NaN
                    // instead of failing the whole parse.
                    geocode.setLatitude(Double.NaN);
                    geocode.setLongitude(Double.NaN);
                }
            } else if (token.equals("STA")) {
                geocode.setState(value);
            } else if (token.equals("SAB")) {
                geocode.setStateAbbreviation(value);
            } else if (token.equals("STR")) {
                // The raw text, placeholders included, is set first. The street keeps it if the
                // merge never completes or its invocation fails.
                geocode.setStreet(value);

                // A "%s" in the street means the following TXT fields fill its placeholders in
                // order. The collector is held in a static field until its last placeholder is
                // filled.
                if (value != null && value.indexOf("%s") >= 0) {
                    try {
                        // Program reflection stuff here
                        streetTxtManipulation = new StreetTextManipulation(
                                value,
                                geocode.getClass().getDeclaredMethod("setStreet",
                                        new Class[]{
                                            String.class
                                        }),
                                geocode);
                    } catch (SecurityException e) {
                        LOGGER.error("Exception while invoking street manipulation", e);
                    } catch (NoSuchMethodException e) {
                        LOGGER.error("Exception while invoking street manipulation", e);
                    }
                }
            } else if (token.equals("TXT")) {
                // TXT fields are ignored when no placeholder street is pending.
                if (streetTxtManipulation != null) {
                    if (streetTxtManipulation.addTxt(value)) {
                        // Last key already set. Mulitple street manipulation
                        // finished.
                        streetTxtManipulation = null;
                    }
                }
            } else if (token.equals("TEL")) {
                geocode.setPhoneNumber(value);
            } else if (token.equals("NAME")) {
                geocode.setName(value);
            }

        }

        return geocode;
    }

    /**
     * Utility function to convert Geocode object to Navigation EIS string.
     * 
     * @param geocode
     *            Geocode object.
     * @param leftRightAnnounce
     *            leftRightAnnounce parameter
     * @return Navigation EIS string.
     */
    public static String geocodeToNavEis(Geocode geocode,
            boolean leftRightAnnounce) {

        // Only non-null fields are written, each as "<TAG>value<*>". Values must not contain '<'
        // or '>', since navEisToGeoCode splits on those characters.
        StringBuffer navEisStrBuff = new StringBuffer();

        String value = geocode.getCity();

        if (value != null) {
            navEisStrBuff.append("<CTY>");
            navEisStrBuff.append(value);
            navEisStrBuff.append("<*>");
        }

        value = geocode.getCityAbbreviation();

        if (value != null) {
            navEisStrBuff.append("<CAB>");
            navEisStrBuff.append(value);
            navEisStrBuff.append("<*>");
        }

        value = geocode.getCountry();

        if (value != null) {
            navEisStrBuff.append("<CTR>");
            navEisStrBuff.append(value);
            navEisStrBuff.append("<*>");
        }

        value = geocode.getState();

        if (value != null) {
            navEisStrBuff.append("<STA>");
            navEisStrBuff.append(value);
            navEisStrBuff.append("<*>");
        }

        value = geocode.getStateAbbreviation();

        if (value != null) {
            navEisStrBuff.append("<SAB>");
            navEisStrBuff.append(value);
            navEisStrBuff.append("<*>");
        }

        value = geocode.getStreet();

        if (value != null) {
            // The street is written under the SAH tag, while navEisToGeoCode reads streets from
            // STR only.
            navEisStrBuff.append("<SAH>");
            navEisStrBuff.append(value);
            navEisStrBuff.append("<*>");
        }

        value = geocode.getZip();

        if (value != null) {
            navEisStrBuff.append("<ZIP>");
            navEisStrBuff.append(value);
            navEisStrBuff.append("<*>");
        }

        value = geocode.getName();

        if (value != null) {
            navEisStrBuff.append("<NAME>");
            navEisStrBuff.append(value);
            navEisStrBuff.append("<*>");
        }

        value = geocode.getPhoneNumber();

        if (value != null) {
            navEisStrBuff.append("<TEL>");
            navEisStrBuff.append(value);
            navEisStrBuff.append("<*>");
        }
        value = null;

        double lat = geocode.getLatitude();
        double lon = geocode.getLongitude();

        // The position is written only when both coordinates are numbers, longitude first, as
        // navEisToGeoCode expects.
        if (!(Double.isNaN(lat) || Double.isNaN(lon))) {
            navEisStrBuff.append("<GEO>");
            navEisStrBuff.append(Double.toString(lon));
            navEisStrBuff.append(" ");
            navEisStrBuff.append(Double.toString(lat));
            navEisStrBuff.append("<*>");
        }

        // DFS with value 1 is added only when left/right announcement is off. navEisToGeoCode does
        // not read this field.
        if (!leftRightAnnounce) {
            navEisStrBuff.append("<DFS>");
            navEisStrBuff.append("1");
            navEisStrBuff.append("<*>");
        }

        return navEisStrBuff.toString();
    }

    /**
     * Inner Class, which collects the <TXT> values that replace the %s
     * placeholders of a street text, and sets the merged street on the
     * Geocode via reflection API.
     * 
     * 
     */
    public static class StreetTextManipulation {

        private final Logger LOGGER = Log.createLogger("StreetTextManipulation");

        private List streetTxt;

        private Method toBeCalled;

        private Geocode parent;

        private int textCount;

        private String textValue;

        private String replaceString = "%s";

        /**
         * Constructor to start building <text></text> parsed values and setting
         * real on Geocode object.
         * 
         * @param text
         *            <text></text> as in EIS.
         * @param call
         *            Inner reflection method.
         * @param parent
         */
        public StreetTextManipulation(String text, Method call, Geocode parent) {
            this.toBeCalled = call;
            this.parent = parent;
            textValue = text;
            // Counts non-overlapping "%s" occurrences; "Church %s Police %s" gives 2. This local
            // shadows the field, which is set after the loop.
            int textCount = 0;
            int indexPos = 0;
            for (; indexPos < textValue.length();) {
                indexPos = textValue.indexOf(replaceString, indexPos);
                if (indexPos < 0) {
                    break;
                } else {
                    // Moves past the two characters of "%s" so the same placeholder is not counted
                    // again.
                    indexPos += 2;
                    textCount++;
                }
            }

            this.textCount = textCount;

            streetTxt = new ArrayList();
        }

        /**
         * Add values one-by-one for <keyword></keyword> present in <TXT></TXT>.
         * 
         * @param txt
         *            text to be placed in street.
         * @return confirmation on last key.
         */
        protected boolean addTxt(String txt) {

            // Each value fills the next placeholder. The merge runs when the last one arrives, and
            // the true result tells the caller to drop this instance.
            streetTxt.add(txt);
            textCount -= 1;

            if (textCount == 0) {

                // Ended
                mergeText();

                return true;
            }
            return false;
        }

        /**
         * Merge current instance data as per <Text></Text> values
         * <Txt></Txt>.
         */
        private void mergeText() {
            // Each pass replaces the first remaining "%s", so values land left to right in arrival
            // order. A value that itself contains "%s" is hit by the next pass before later
            // placeholders.
            for (int i = 0; i < streetTxt.size(); i++) {
                textValue = replaceText(textValue,
                        streetTxt.get(i) == null ? "" : streetTxt.get(i).toString());
            }

            // Finally set the street value.
            try {
                // Failures are only logged, and the street keeps the unmerged text set earlier.
                toBeCalled.invoke(parent, new String[]{
                            textValue
                        });
            } catch (IllegalArgumentException e) {
                LOGGER.error(new StringBuffer().append("Error in reflection method invoke").append(
                        e).toString());
            } catch (IllegalAccessException e) {
                LOGGER.error(new StringBuffer().append("Error in reflection method invoke").append(
                        e).toString());
            } catch (InvocationTargetException e) {
                LOGGER.error(new StringBuffer().append("Error in reflection method invoke").append(
                        e).toString());
            }
        }

        /**
         * Replace %s with a txt from newText value.
         * 
         * ex txtValue: Church <%s> Police
         * 
         * @param txtValue
         *            text containing %s.
         * @param addText
         *            Text to be added.
         * @return New String with %s substituted with value.
         */
        private String replaceText(String txtValue, String addText) {
            // txtValue must contain "%s", otherwise substring throws. For example, "Church %s
            // Police" with "Main" gives "Church Main Police".
            return new StringBuffer().append(
                    txtValue.substring(0,
                    txtValue.indexOf(replaceString))).append(addText).append(
                    txtValue.substring(txtValue.indexOf(replaceString) + 2,
                    txtValue.length())).toString();
        }

    }
}
