package zenlelio.wireless.messaging;

/**
 * A message whose payload is binary data.
 */
public interface BinaryMessage extends Message {

	public byte[] getPayloadData();

	public void setPayloadData(byte[] data);
}
