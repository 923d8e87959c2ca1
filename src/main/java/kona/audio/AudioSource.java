/*
 * Describes one audio source by its name and whether it is currently available.
 */
package kona.audio;

public interface AudioSource {

    boolean isAvailable();

    String getSourceName();
}
