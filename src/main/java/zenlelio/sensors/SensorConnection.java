package zenlelio.sensors;

/**
 * Sensor connection that gives data by pull through getData or by push to the listener set with
 * setDataListener, and hands out a Channel per ChannelInfo; the state codes 1, 2 and 4 are
 * distinct powers of two.
 */
public interface SensorConnection extends javax.microedition.io.Connection {

    public static final int STATE_OPENED = 1;
    public static final int STATE_LISTENING = 2;
    public static final int STATE_CLOSED = 4;

    public Data[] getData(int maxAge) throws java.io.IOException;

    public int getState();

    public Channel getChannel(ChannelInfo channelInfo)
            throws IllegalArgumentException, NullPointerException;

    public SensorInfo getSensorInfo();

    public void removeDataListener();

    public void setDataListener(DataListener dataListener, int minBufferTime);
}
