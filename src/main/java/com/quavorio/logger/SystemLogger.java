package com.quavorio.logger;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * System default logger implementation.
 */
public final class SystemLogger {

    /**  System default logger. */
    public static final Logger LOGGER = LoggerFactory.getLogger("Kona");

    /**
     * Private Constructor for SystemLogger.
     *
     */
    private SystemLogger() {
    }

}
