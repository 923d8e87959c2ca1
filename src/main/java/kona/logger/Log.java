package kona.logger;

import com.quavorio.logger.SystemLogger;

import java.io.File;
import java.io.IOException;

import kona.platform.PlatformInfo;
import kona.trace.appender.MulticoreAppender;
import kona.trace.config.PropertyConfigurator;

import net.sf.microlog.core.Appender;
import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;
import net.sf.microlog.core.appender.ConsoleAppender;
import net.sf.microlog.core.format.PatternFormatter;

/**
 * This is a wrapper class for logging. It reads the configuration from a file.
 * MicroLogProperties if running in emulator else using default properties.
 * 
 */
public class Log {

    /**
     * Microlog properties file on the target.
     */
    private static final String TARGET_MICROLOG_PROPERTIES = "/fs/etfs/etc/microlog.properties";
    /**
     * Microlog properties file for the emulator execution.
     */
    private static final String EMULATOR_MICROLOG_PROPERTIES = "./microlog.properties";
    /**
     * Microlog pattern format. r: Represents number of milliseconds since the
     * start of the application. c: Represents the name of the category at hand.
     * P: Represents the name identifier of the thread that holds responsibility
     * of log request. m: Represents the message of the log request. To see the
     * other pattern formats refer the Micolog documents.
     */
    private static final String FORMAT_PATTERN = "%r:%c:[%P] - %m";

    /**
     * Cached singleton: either the loaded implementation or a plain Log.
     */
    private static Log log;

    /**
     * Protected so the loaded implementation class can extend it.
     */
    protected Log() {
    }

    /**
     * Set up the initial logging environment.
     */
    protected void initializeLogging() {
        // Get the root logger.
        Logger rootLogger = LoggerFactory.getLogger();

        // Create the default formatter.
        PatternFormatter formatter = new PatternFormatter();
        formatter.setPattern(FORMAT_PATTERN);

        // In both branches a properties file takes precedence, and returning early skips the
        // built-in defaults.
        if (PlatformInfo.isRunningInEmulator()) {
            if (configureUsingFile(EMULATOR_MICROLOG_PROPERTIES)) {
                return;
            }
            // *****************************************
            // Configure for emulator
            rootLogger.info("Configuring logger for emulator");
            // Reset the logger as a precaution.
            rootLogger.removeAllAppenders();
            // Create a ConsoleAppender so we're sure to see the output in the
            // console.
            Appender appender = new ConsoleAppender();
            // Add the formatter to the appender
            appender.setFormatter(formatter);
            // Append the logger to the rootLogger.
            rootLogger.addAppender(appender);
            // The emulator default sends everything from TRACE up to the console only.
            rootLogger.setLevel(Level.TRACE);
            openAppenders(rootLogger);

        } else {
            
            // The path comes from an overridable method so a subclass can point at another file.
            if (configureUsingFile(getTargetMicrologProperties())) {
                return;
            }
            // **************************************
            // Configure for target
            rootLogger.info("Configuring logger for target");
            // Reset the logger as a precaution.
            rootLogger.removeAllAppenders();
            // Create a ConsoleAppender so we're sure to see the output in the
            // console.
            Appender appender = new ConsoleAppender();
            // Add the formatter to the appender
            appender.setFormatter(formatter);
            // Append the logger to the rootLogger.
            rootLogger.addAppender(appender);
            // Create a MulticoreAppender for the output at the target.
            appender = new MulticoreAppender();
            // Add the formatter to the appender
            appender.setFormatter(formatter);
            // Append the logger to the rootLogger.
            rootLogger.addAppender(appender);
            // Set Log level to INFO in Target to remove unwanted
            // startup logs
            rootLogger.setLevel(Level.INFO);
            openAppenders(rootLogger);
        }
    }

    /**
     * Configure the logger using the microlog.properties file.
     * 
     * @param filename The filename for the file that should be used to
     *            configure the loggers.
     * @return true if the file exists and false if the file couldn't be used to
     *         configure the loggers.
     */
    protected boolean configureUsingFile(String filename) {
        File file = new File(filename);
        // Both checks are needed, since a directory with that name also exists but is not a file.
        if (file.exists() && file.isFile()) {
            // Get the root logger.
            Logger rootLogger = LoggerFactory.getLogger();
            rootLogger.info("Configuring microlog from 'file://" + filename
                    + "'");
            // Reset the logger as a precaution.
            rootLogger.removeAllAppenders();
            PropertyConfigurator.configure("file://" + filename);
            openAppenders(rootLogger);
            // The effective level may be inherited rather than set directly on the root logger.
            Level level = rootLogger.getEffectiveLevel();
            rootLogger.info("Log level set to " + level);
            return true;
        }
        return false;
    }

    /**
     * Opens the appenders added after the first log event, which microlog opens only once.
     */
    private static void openAppenders(Logger rootLogger) {
        for (int i = 0; i < rootLogger.getNumberOfAppenders(); i++) {
            try {
                rootLogger.getAppender(i).open();
            } catch (IOException e) {
                System.err.println("Failed to open appender: " + e);
            }
        }
    }

    /**
     * A subclass may return another object to serve as the logging instance.
     */
    protected Log getLogImpl() {
        return this;
    }

    public static Log getInstance() {
        if (log == null) {
            try {
                Class logClass = Class.forName("com.quavorio.logger.LogImpl");
                // The implementation can substitute another instance through getLogImpl before
                // logging is initialized.
                log = ((Log) logClass.newInstance()).getLogImpl();
            } catch (InstantiationException e) {
                log = new Log();
                SystemLogger.LOGGER.error("Exception: "+e);
            } catch (IllegalAccessException e) {
                log = new Log();
                SystemLogger.LOGGER.error("Exception: "+e);
            } catch (ClassNotFoundException e) {
                // A missing implementation class falls back to this base class without logging an
                // error.
                log = new Log();
            }
            // Runs once, on whichever instance was chosen, so a subclass can override the setup.
            log.initializeLogging();
        }
        return log;
    }

    /**
     * Forces the one-time logging setup before the first logger is created.
     */
    public static Logger createLogger(String categoryName) {
        return getInstance().create(categoryName);
    }

    public Logger create(String categoryName) {
        return LoggerFactory.getLogger(categoryName);
    }

    protected String getTargetMicrologProperties() {
        return TARGET_MICROLOG_PROPERTIES;
    }
}
