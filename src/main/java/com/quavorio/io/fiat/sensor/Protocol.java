/*
 * Opens a sensor connection from a URL such as "sensor:temperature;contextType=ambient": the
 * quantity comes first, optionally followed by one contextType parameter. openPrim checks the
 * permission and scheme, then parses the URL with a cursor, currentPos over parseUrl, which getId,
 * idCompareArr and checkSeparator each advance; any of them throws IllegalArgumentException on
 * malformed input. A "vehicle" context is served by ComponentManager; other contexts go through
 * SensorManagerImpl. With no context given, the first sensor found picks which of the two serves
 * the request.
 */
package com.quavorio.io.fiat.sensor;

import com.quavorio.io.ConnectionBaseInterface;
import com.quavorio.sensor.SensorManagerImpl;
import com.quavorio.sensor.SensorPermission;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;

import zenlelio.automotive.ComponentManager;
import zenlelio.automotive.UnsupportedComponentException;
import zenlelio.sensors.SensorConnection;
import zenlelio.sensors.SensorInfo;

public class Protocol implements ConnectionBaseInterface {
    private static final String SCHEME = "sensor:";

    private static final char SEP = ';';
    private static final char EQ = '=';

    private static final String CONTEXT_TYPE = "contextType";

    private String contextType;
    private String parseUrl;
    private int currentPos;

    @Override
    public Connection openPrim(final String name, final int mode,
            final boolean timeouts) throws IOException {
        new SensorPermission("sensor").checkPermission();
        final ComponentManager componentManager = new ComponentManager();

        if (!name.startsWith(SCHEME)) {
            throw new IllegalArgumentException("Wrong scheme");
        }
        // The cursor starts just past the scheme, so getId below reads the quantity; in the
        // example it stops at ';', giving "temperature".
        currentPos = SCHEME.length();

        parseUrl = name;
        final int urlLength = parseUrl.length();

        final String quantity = getId();

        boolean contextTypeGiven = false;
        String[] arr = null;

        // Each pass consumes one ";contextType=<value>" group, and any other key makes
        // idCompareArr throw. A trailing ';' with nothing after it makes getId throw "Wrong
        // position".
        while (currentPos < urlLength) {
            checkSeparator(SEP);
            arr = new String[] {CONTEXT_TYPE};
            final String word = idCompareArr(arr);
            checkSeparator(EQ);

            if (word.equals(CONTEXT_TYPE)) {
                // A second contextType group is rejected, not overridden.
                if (contextTypeGiven) {
                    throw new IllegalArgumentException(
                            "contextType defined twice");
                }
                contextTypeGiven = true;
                String[] arrContext = { "vehicle", "ambient",
                        "device", "user" };
                contextType = idCompareArr(arrContext);
            }
        }

        if (contextType != null) {
            if (contextType.equals("vehicle")) {
                try {
                    return (SensorConnection) componentManager.getComponent(quantity);
                } catch (final UnsupportedComponentException e) {
                    throw new ConnectionNotFoundException();
                }
            }
        }

        // With no context, findSensors is given null, and only the first result is used.
        if (null == contextType) {
            final SensorInfo infos[] = SensorManagerImpl.findSensors(quantity,
                    contextType);
            if (infos != null && infos.length > 0) {
                if (infos[0].getContextType().equals("vehicle")) {
                    try {
                        return (SensorConnection)componentManager.getComponent(quantity);
                    } catch (final UnsupportedComponentException e1) {
                        throw new ConnectionNotFoundException();
                    }
                }
                return SensorManagerImpl.getSensorConnection(infos[0]);
            }
            else {
                // This path throws a plain IOException, whereas a named context with no match
                // throws ConnectionNotFoundException below.
                throw new IOException();
            }
        }
        else {
            final SensorInfo infos[] = SensorManagerImpl.findSensors(quantity,
                    contextType);
            if (infos == null || infos.length == 0) {
                throw new ConnectionNotFoundException();
            }
            return SensorManagerImpl.getSensorConnection(infos[0]);
        }
    }

    /**
     * Reads one identifier at the cursor and accepts it only if it equals an entry exactly, so a
     * case difference such as "Vehicle" is rejected.
     */
    private String idCompareArr(final String arr[]) throws IllegalArgumentException {
        String currWord = getId();
        boolean isFound = false;

        for (int i = 0; i < arr.length; i++) {
            if (currWord.equals(arr[i])) {
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            throw new IllegalArgumentException(
                    "Current word isn't found in the input array");
        }
        return currWord;
    }

    /**
     * Get Id.
     * 
     * @return String Id
     * @throws IllegalArgumentException IllegalArgumentException
     */
    private String getId() throws IllegalArgumentException {
        // The first character must already be an identifier character, so an empty identifier, as
        // in "sensor:;contextType=user", throws instead of returning "".
        if (currentPos < 0 || currentPos > parseUrl.length() - 1) {
            throw new IllegalArgumentException("Wrong position");
        }
        char sym = parseUrl.charAt(currentPos);
        if (!isAlphaNum(sym)) {
            throw new IllegalArgumentException("First symbol is not alphanum");
        }
        StringBuffer sb = new StringBuffer();
        final int urlLength = parseUrl.length();
        // Reads the longest run of identifier characters. ';' and '=' are not in that set, which
        // is what ends the quantity and the key.
        while (currentPos < urlLength && isAlphaNum(sym = parseUrl.charAt(currentPos))) {
            sb.append(sym);
            currentPos++;
        }
        return sb.toString();
    }

    private void checkSeparator(final char separator) throws IllegalArgumentException {
        if (currentPos < 0 || currentPos > parseUrl.length() - 1) {
            throw new IllegalArgumentException("Wrong position");
        }
        // The post-increment moves past the character before it is checked, so the position in the
        // error message is one past the mismatched character.
        char sym = parseUrl.charAt(currentPos++);
        if (separator != sym) {
            throw new IllegalArgumentException(
                    "Current symbol is not separator url = \"" + parseUrl + "\" pos = " + currentPos);
        }
    }

    /**
     * Identifier characters are digits, upper- and lower-case letters, and the marks listed in
     * isMark.
     */
    private boolean isAlphaNum(final char symbol) {
        return Character.isDigit(symbol) || Character.isLowerCase(symbol) || Character.isUpperCase(symbol)
                || isMark(symbol);
    }

    private boolean isMark(final char symbol) {
        char[] symbolsMark = { '-', '_', '.', '!', '~', '*', '\'', '(', ')' };
        for (int i = 0; i < symbolsMark.length; i++) {
            if (symbol == symbolsMark[i]) {
                return true;
            }
        }
        return false;
    }
}
