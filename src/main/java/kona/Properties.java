/*
 * String property names: three version identifiers and the embedded phone's current and maximum
 * temperature.
 */
package kona;

public interface Properties {
	static String V850_APP_VERSION = "v850application";
    static String CURRENT_VERSION = "omapcurrent";
    static String V850_BOOT_VERSION = "v850bootloader";
    static String EMBEDDED_PHONE_CURRENT_TEMPERATURE = "temperature";
    static String EMBEDDED_PHONE_MAX_TEMPERATURE = "maxTemperature";
}
