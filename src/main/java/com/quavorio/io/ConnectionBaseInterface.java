package com.quavorio.io;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Implemented by the per-protocol Protocol classes that ConnectorImpl creates by class name. They
 * need a public no-argument constructor.
 */
public interface ConnectionBaseInterface {
    /**
     * Open the connection.
     * @param url The URL of the connection.
     * @param mode
     * @param timeouts
     * @return
     * @throws IOException
     */
    public Connection openPrim(String url, int mode, boolean timeouts) throws IOException;
}
