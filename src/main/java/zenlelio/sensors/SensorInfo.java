package zenlelio.sensors;

/**
 * Describes one sensor: its quantity, context type, channels and properties. Its URL opens it
 * through zenlelio.io.Connector.
 */
public interface SensorInfo {

    ChannelInfo[] getChannelInfos();

    String getContextType();

    String getDescription();

    int getMaxBufferSize();

    /**
     * Only the names from getPropertyNames are accepted.
     */
    Object getProperty(String name) throws NullPointerException, IllegalArgumentException;

    String[] getPropertyNames();

    String getQuantity();

    String getUrl();

    boolean isAvailable();

    boolean isConditionPushSupported();

}
