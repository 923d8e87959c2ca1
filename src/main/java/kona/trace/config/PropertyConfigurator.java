package kona.trace.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sf.microproperties.Properties;

/**
 * Configures microlog from a properties file named by a file:// URL.
 */
public class PropertyConfigurator {

    private static final String FILE_URL_PREFIX = "file://";

    /**
     * Loads the properties file the URL names and hands it to microlog's configurator.
     * A file that cannot be read leaves the configuration as it is.
     */
    public static void configure(String url) {
        String filename = url.startsWith(FILE_URL_PREFIX) ? url.substring(FILE_URL_PREFIX.length()) : url;
        InputStream in = null;
        try {
            in = new FileInputStream(filename);
            Properties properties = new Properties();
            properties.load(in);
            new net.sf.microlog.core.PropertyConfigurator().configure(properties);
        } catch (IOException e) {
            System.err.println("Failed to read " + url + ": " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
