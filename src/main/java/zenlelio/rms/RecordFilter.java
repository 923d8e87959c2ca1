/*
 * Callback contract that decides whether a record's bytes are accepted.
 */
package zenlelio.rms;

public interface RecordFilter {
    boolean matches(byte[] record);
}
