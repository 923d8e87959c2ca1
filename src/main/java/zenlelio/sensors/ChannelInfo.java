/*
 * Describes a channel by name, measurement ranges and a data type code; the type codes 1, 2 and 4
 * are distinct powers of two.
 */
package zenlelio.sensors;

public interface ChannelInfo {

    public static final int TYPE_DOUBLE = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_OBJECT = 4;

    int getDataType();

    String getName();

    MeasurementRange[] getMeasurementRanges();

}
