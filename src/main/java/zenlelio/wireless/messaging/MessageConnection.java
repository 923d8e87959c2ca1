package zenlelio.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connection;

/**
 * A connection for sending and receiving messages, opened with zenlelio.io.Connector.open on an
 * "sms://" URL: "sms://:port" receives on an application port.
 */
public interface MessageConnection extends Connection {

	public Message newMessage(String type);

	public Message newMessage(String type, String address);

	public void send(Message msg) throws IOException, InterruptedIOException;

	/**
	 * Blocks until a message arrives on this connection and returns it.
	 */
	public Message receive() throws IOException, InterruptedIOException;

	/**
	 * Sets the listener told of incoming messages; null removes it.
	 */
	public void setMessageListener(MessageListener listener) throws IOException;

	public int numberOfSegments(Message msg);
}
