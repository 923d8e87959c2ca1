package zenlelio.sensors;

/**
 * The values of one channel. Only the getter for the channel's data type returns values.
 */
public interface Data {

    ChannelInfo getChannelInfo();

    double[] getDoubleValues() throws IllegalStateException;

    int[] getIntValues() throws IllegalStateException;

    Object[] getObjectValues() throws IllegalStateException;

}
