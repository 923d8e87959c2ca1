/*
 * Callback contract for ordering two record byte arrays, answered with one of the three constants.
 */
package zenlelio.rms;

public interface RecordComparator {
    int EQUIVALENT = 0;
    int FOLLOWS = 1;
    int PRECEDES = -1;

    int compare(byte[] record1, byte[] record2);
}
