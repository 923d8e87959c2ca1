package zenlelio.wireless.messaging;

/**
 * Told that a message has arrived on a connection. The listener then calls receive on that
 * connection to take it.
 */
public interface MessageListener {

	public void notifyIncomingMessage(MessageConnection conn);
}
