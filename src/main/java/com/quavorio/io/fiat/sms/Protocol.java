package com.quavorio.io.fiat.sms;

import com.quavorio.io.ConnectionBaseInterface;
import com.quavorio.wireless.messaging.MessageConnectionImpl;
import com.quavorio.wireless.messaging.MessagingPermission;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 * Connection factory for the "sms://" protocol.
 * 
 */
public class Protocol implements ConnectionBaseInterface {

    /**
     * URL scheme prefix.
     */
    private final String SCHEME = "sms:";

    /**
     *
     * Method to open connection.
     *
     * @param name the destination address
     * @param mode READ, WRITE or READ_WRITE
     * @param timeouts a flag to indicate that the called wants timeout exceptions
     * @return connection
     * @throws IOException if open error
     */
    public Connection openPrim(final String name, final int mode, final boolean timeouts) throws IOException {

        // The permission is checked before the name is parsed, so it applies even to malformed
        // names.
        new MessagingPermission("sms").checkPermission();

        if (!name.startsWith(SCHEME))
            throw new IllegalArgumentException("Wrong scheme");

        // the scheme must be followed by "//"
        if (!(name.charAt(SCHEME.length()) == '/' && name.charAt(SCHEME.length() + 1) == '/'))
            throw new IllegalArgumentException("Missing protocol separator.");

        // Any mode other than READ, WRITE or READ_WRITE is rejected before a connection object is
        // built.
        if (mode != Connector.READ && mode != Connector.WRITE && mode != Connector.READ_WRITE)
            throw new IllegalArgumentException("Invalid mode");

        final MessageConnectionImpl ret = new MessageConnectionImpl(name, mode, timeouts);

        // Only server-mode connections, which register a port, can be returned.
        if (ret.isClientModeConnection()) {
            // currently unsupported
            throw new IOException("Current implementation doesn't support creating client mode connection");
        }

        // A result of 0 means the port was registered. Any other code makes this method return
        // null rather than throw, so callers must handle null.
        final int resultcode = ret.registerSmsPort();
        if (resultcode == 0) {
            // registration success
            return ret;
        }

        return null;
    }
}
