package zenlelio.wireless.messaging;

import java.util.Date;

/**
 * A message received or sent over a MessageConnection. TextMessage and BinaryMessage add the
 * payload.
 */
public interface Message {

	/**
	 * The address of the message, for example "sms://+15551234:5000". Null when none is set.
	 */
	public String getAddress();

	public void setAddress(String address);

	/**
	 * The time stamp of the message, or null when it has none.
	 */
	public Date getTimestamp();
}
