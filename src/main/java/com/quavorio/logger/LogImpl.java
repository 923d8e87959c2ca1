package com.quavorio.logger;

import kona.logger.Log;

/**
 * Log component that provides the location of the microlog properties file on the target.
 */
public class LogImpl extends Log {

    /**
     * Absolute path you can expect the path config file to be available at the target (IVI).
     */
    private static final String TARGET_MICROLOG_PROPERTIES_FILE_PATH = "/fs/etfs/microlog.properties";

    public LogImpl() {
        super();
    }

    /**
     * Always returns the same fixed target path; nothing is read from configuration.
     */
    public String getTargetMicrologProperties(){
        return TARGET_MICROLOG_PROPERTIES_FILE_PATH;
    }
}
