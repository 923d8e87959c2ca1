package com.quavorio.wireless.messaging;

import com.quavorio.service.wireless.messaging.MessagingService;
import com.quavorio.service.wireless.messaging.SMSSignalObserverImpl;
import com.quavorio.utils.PlatformUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Vector;

import zenlelio.io.Connector;
import zenlelio.wireless.messaging.BinaryMessage;
import zenlelio.wireless.messaging.Message;
import zenlelio.wireless.messaging.MessageConnection;
import zenlelio.wireless.messaging.MessageListener;
import zenlelio.wireless.messaging.TextMessage;

import org.freedesktop.dbus.exceptions.DBusException;
import org.freedesktop.dbus.exceptions.DBusExecutionException;

/**
 * The implementation of the MessageConnection interface.
 * 
 * This class provides methods to open a text based message connection for receiving messages.
 * Sending messages is not supported.
 *
 */
public class MessageConnectionImpl implements MessageConnection
{
	/** The new sms signal observer impl. */
	private SMSSignalObserverImpl newSMSSignal;

	/** SMS default priority. */
	private final int SMS_DEFAULT_PRIORITY = 1;
	
	/** The max payload length. */
	private final int MAX_PAYLOAD_LENGTH = 1024;

	/** The Constant SUCCESS. */
	public static final int SUCCESS = 0;

	/** The request failed. */
	public static final int FAILED = 14;

	/** Requested port is reserved. */
	public static final int PORT_RESERVED = 1;

	/** Requested port is not valid. */
	public static final int PORT_INVALID = 2;

	/** The Constant NETWORK_FAILURE. */
	public static String NETWORK_FAILURE = "1";

	/** The Constant UNABLE_TO_SEND_MSG. */
	public static String UNABLE_TO_SEND_MSG = "2";

	/** The Constant TIME_OUT. */
	public static String TIME_OUT = "3";

	/** Message Connection's state as OPEN */
	private int OPEN = 1;

	/** Message Connection's state as CLOSED */
	private int CLOSED = 0;

	/** The state of this Message Connection. */
	private int state = CLOSED;

	/** The host. */
	protected String host = null;

	/** The port. */
	protected String port = null;

	/** The msg. */
	protected Message msg = null;

	/** Defines the type of this Message Connection. It can be either Send only or Receive Only. */
	private boolean clientModeConnection = false;

	/** The parse url. */
	private String parseUrl;
	
	/** The listener. */
	private MessageListener listener = null;
	
	/** The query i d queue. */
	private Vector queryIDQueue = new Vector();	
	
	/** The message queue. */
	private Vector messageQueue = new Vector();
	
	/** The message connection lock. */
	private Object messageConnectionLock = new Object();
	
	 /** The is pending messages readed. */
 	private boolean isPendingMessagesReaded = false;

	/**
	 * This parses and set the details like host and port number from the URL passed 
	 * 
	 * @param url url for the Message connection. url can be of the form For server mode is sms://:port_number
	 * For client mode is sms://phone_number:port_number
	 * @param mode the mode for the URL to open a sever or client connection. It can be Server, Client, Server or Client
	 * @param timeouts the timeouts
	 */
	public MessageConnectionImpl(String url, int mode, boolean timeouts)
	{
		newSMSSignal = SMSSignalObserverImpl.getInstance();
		int index = -1;

		// set the parse Url
		parseUrl = url;

		// Extract the destination port and destination address.
		url = url.substring(4);
		index = url.indexOf(':');
		if (index > 0)
		{
			if (index != 2)
				host = url.substring(2, index);

			port = url.substring(index + 1);
		}
		else
		{
			// Without a colon, everything after "//" becomes the host and port stays null.
			if (url.length() > 2)
				host = url.substring(2);
		}

		// Any host makes this a client-mode connection, which receive and setMessageListener
		// reject.
		if (null != host)
			clientModeConnection = true;

		// Mode 1 needs a port, mode 2 a host and mode 3 either one. Other mode values are not
		// checked.
		switch (mode)
		{
			case Connector.READ :
				if (null == port)
					throw new IllegalArgumentException("Missing port number.");
				break;
			case Connector.WRITE :
				if (null == host)
					throw new IllegalArgumentException("Missing host name.");
				break;
			case Connector.READ_WRITE :
				if ((null == port) && (host == null))
					throw new IllegalArgumentException("Invalid url.");
				break;
		}
	}

	/**
	 * Checks if is the pending messages readed.
	 *
	 * @return true, if is pending messages readed
	 */
	public boolean isPendingMessagesReaded() {
		return isPendingMessagesReaded;
	}

	/**
	 * Method to set the pending messages to be read.
	 *
	 * @param isPendingMessagesReaded the new pending messages readed
	 */
	public void setPendingMessagesReaded(boolean isPendingMessagesReaded) {
		this.isPendingMessagesReaded = isPendingMessagesReaded;
	}

	/**
	 * Adds query Ids to the vector to process the incoming messages.
	 *
	 * @param id the id
	 */
	public synchronized void addQueryIdToQueue(String id){
		queryIDQueue.add(id);
	}

	/**
	 * Gets the query id at a given index.
	 *
	 * @param index the index from which query is to be read
	 * @return the query id
	 */
	public synchronized String getQueryIDAt(int index){
		// An out-of-range index returns null instead of throwing.
		String queryId = null;
		if((index >=0) && (index < queryIDQueue.size()))
			queryId = (String)queryIDQueue.elementAt(index);
		return queryId;
	}

	/**
	 * Delete query id at a given index.
	 *
	 * @param index the index
	 */
	public synchronized void deleteQueryIdAt(int index){
		// An out-of-range index is ignored.
		if((index >=0) && (index < queryIDQueue.size()))
			queryIDQueue.remove(index);
	}

	/**
	 * Gets the query id queue.
	 *
	 * @return the query id queue
	 */
	public Vector getQueryIdQueue()
	{
		// This returns the live queue, so changes made through it skip this object's synchronized
		// methods.
		return queryIDQueue;
	}

	/**
	 * Gets the message queue.
	 *
	 * @return the message queue
	 */
	public Vector getMessageQueue()
	{
		return messageQueue;
	}

	/**
	 * Adds new message in queue once received.
	 *
	 * @param msgImpl the msg impl
	 */
	public synchronized void addNewMessageInQueue(TextMessageImpl msgImpl){
		messageQueue.add(msgImpl);
	}

	/**
	 * Delete new message from queue after processing.
	 *
	 * @param msgImpl the msg impl
	 */
	public synchronized void deleteNewMessageFromQueue(TextMessageImpl msgImpl){
		messageQueue.remove(msgImpl);
	}

	/**
	 * New message with provided message type.
	 * 
	 * @param messageType the message type
	 * @return the message
	 */
	public Message newMessage(String messageType)
	{
		throw new UnsupportedOperationException("Requested functionality currently not supported.");
	}

	/**
	 * checks whether two message connections are equal.
	 *
	 * @param obj the obj
	 * @return true, if successful
	 */
	public boolean equals(Object obj){
		if(obj instanceof MessageConnectionImpl){
			MessageConnectionImpl other = (MessageConnectionImpl)obj;
			// Only the ports are compared, ignoring case, so port must be non-null. Host and mode
			// play no part.
			if(port.equalsIgnoreCase(other.port))
				return true;
		}
		return false;
	}
	
	/**
	 * gets the hash code of the stored port.
	 *
	 * @return the int
	 */
	public int hashCode(){
		// The port must parse as a decimal int. For numeric ports this stays consistent with
		// equals.
		return Integer.parseInt(port); 
	}

	/**
	 * New message.
	 *
	 * @param messageType the message type
	 * @param address the address
	 * @return the message
	 */
	public Message newMessage(String messageType, String address)
	{
		throw new UnsupportedOperationException("Requested functionality currently not supported.");
	}

	/**
	 * Sending messages is not supported.
	 *
	 * @param msg the message
	 * @throws IOException always
	 */
	public void send(Message msg) throws IOException, InterruptedIOException
	{
		throw new IOException("Current implementation doesn't support sending messages.");
	}

	/**
	 * Receives the next queued message, waiting for one if the queue is empty.
	 *
	 * @return the received Message object
	 * @throws IOException if the connection is closed, opened in client mode or no message is available
	 * @throws InterruptedIOException if the connection was closed while waiting
	 */
	public Message receive() throws IOException, InterruptedIOException
	{
		/** Check for messaging permission. */
		MessagingPermission messagingPermission = new MessagingPermission("messaging");
		// The permission is checked before any state check, so a caller without permission fails
		// even on a closed connection.
		messagingPermission.checkPermission();
		
		if (state == CLOSED)
			throw new IOException("Connection closed");

		if (isClientModeConnection())
			throw new IOException("Connection open in client mode");

		Object msgImpl = null;		
		// The head is peeked under the lock that the notifier holds, so a message queued after the
		// peek still wakes the wait. It stays queued until it is returned below.
		synchronized (messageConnectionLock) {
			if(messageQueue.size()>0)
				msgImpl = messageQueue.firstElement();
			
			// On an empty queue this blocks until notifyListenerForIncomingMessage or close notifies
			// the lock. The head is then read once more. An interrupt is printed and also ends the
			// wait.
			if (msgImpl == null || !(msgImpl instanceof TextMessage))
			{
				try {
					messageConnectionLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(messageQueue.size()>0)
					msgImpl = messageQueue.firstElement();
			}
		}
		
		// This is checked after the wait, so a wake-up caused by close ends in
		// InterruptedIOException once state is CLOSED.
		if (state == CLOSED)
			throw new InterruptedIOException();

		if (msgImpl == null)
			throw new IOException("Error in receiving message");
		else{
			// The message is removed from both this queue and the native queue only when it is
			// about to be returned.
			messageQueue.removeElementAt(0);
			newSMSSignal.deleteMessageFromNativeQueue((Message)msgImpl);
		}
		
		Message message = null;
		// Only TextMessageImpl and BinaryMessageImpl are returned. Any other queued type yields
		// null.
		if (msgImpl instanceof TextMessageImpl)
			message = (TextMessage) msgImpl;
		else if(msgImpl instanceof BinaryMessageImpl)
			message = (BinaryMessage) msgImpl;
		return message;
	}

	/**
	 * Notify listener for incoming message.
	 *
	 * @param msgImpl the msg impl
	 */
	public void notifyListenerForIncomingMessage(TextMessageImpl msgImpl){		
		// The message is queued before the listener is called, so a listener that calls receive
		// finds it.
		addNewMessageInQueue(msgImpl);
		
		if (listener != null)
		{
			listener.notifyIncomingMessage(this);
			// A message is marked notified only when a listener was actually called.
			msgImpl.setNotified(true);
		}
		
		synchronized (messageConnectionLock) {
			try {
				// notify wakes at most one blocked receive per incoming message.
				messageConnectionLock.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Close.
	 *
	 * @throws IOException if the closing operation fails
	 */
	public void close() throws IOException
	{
		// Closing a connection that is not open does nothing, so a second close is a no-op.
		if(state == OPEN){

		listener = null;

		// If a MessageConnection is opened in SERVER MODE - that means we've
		// opened
		// port on listening mode and phone is ready to receive the messages.
		if (!isClientModeConnection()) {	
			// A blocked receive is woken before the port is deregistered. If deRegisterSmsPort
			// throws, the observer removal and state change below are skipped.
			synchronized (messageConnectionLock) {
				try {
					messageConnectionLock.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			deRegisterSmsPort();
			newSMSSignal.removeMessageConnection(this);
		
		}

		state = CLOSED;
		}
	}

	/**
	 * Sets the message listener.
	 *
	 * @param messageListener the listener
	 * @throws IOException if the connection is closed or opened in client mode
	 */
	public void setMessageListener(MessageListener messageListener)
		throws IOException
	{
		/** Check for messaging permission. */
		MessagingPermission messagingPermission = new MessagingPermission("messaging");
		messagingPermission.checkPermission();

		if (state == CLOSED)
			throw new IOException("Connection closed");

		if (isClientModeConnection())
			throw new IOException("Connection open in client mode");

		// A null listener clears the current one and returns without calling notifyThread.
		if (null == messageListener)
		{
			listener = null;
			return;
		}

		listener = messageListener;
		
		// notifyThread is called only when messages were queued before this listener was set.
		if(messageQueue.size()>0)
			newSMSSignal.notifyThread();
	}

	/**
	 * Gets the message listener.
	 *
	 * @return the message listener
	 */
	public MessageListener getMessageListener()
	{
		return listener;
	}

	/**
	 * Returns the number of segments, based on the message held by this connection.
	 *
	 * @param msg the message
	 * @return 0 if this connection holds no message, otherwise 1
	 * 
	 */
	public int numberOfSegments(Message msg)
	{
		// The result depends on this.msg, not on the argument.
		return (null == this.msg) ? 0 : 1;
	}

	/**
	 * Checks if is the connection a client mode connection. Means it can only send messages over the SMSC
	 *
	 * @return true, if the connection is client only, else the connection can be a server or a client-server
	 */
	public boolean isClientModeConnection()
	{
		return clientModeConnection;
	}

	/**
	 * Retrieves the number from the URI.
	 *
	 * @param url the url
	 * @return the number from the URI
	 */
	private String getNumberFromUri(String url)
	{
		int index = -1;
		String number = null;

		// Extract the number from URI
		url = url.substring(4);
		index = url.indexOf(':');
		if (index > 0)
		{
			if (index != 2)
				number = url.substring(2, index);
		}
		else
		{
			if (url.length() > 2)
				number = url.substring(2);
		}

		return number;
	}

	/**
	 * Method to check if the provided Phone number is valid.
	 *
	 * @param number the number
	 * @return true, if is valid phone number
	 */
	private boolean isValidPhoneNumber(String number)
	{
		int index = 0;
		char[] addr = number.toCharArray();
		// An empty string is invalid. A lone "+" passes, because the digit loop has nothing to
		// check.
		if (addr.length == 0)
			return false;

		if (addr[0] == '+')
			index = 1;

		for (int count = index; count < addr.length; count++)
		{
			if (!Character.isDigit(addr[count]))
				return false;
		}

		return true;
	}
	
	/**
	 * Register the SMS port.
	 *
	 * @return the int
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public int registerSmsPort() throws IOException{
		String appId   = PlatformUtils.getInstance().getAppId();
		HashMap inParams = new HashMap();
		inParams.put("appId", appId);
		inParams.put("destPort", port);
		// FAILED is returned when the D-Bus call fails. The exception is printed and state stays
		// unchanged.
		int status = MessageConnectionImpl.FAILED;
		try{
			HashMap result = (HashMap)MessagingService.getMessagingService().getClient().invoke("registerSmsPort", inParams);
			// The service reports the code as a Long.
			status  = ((Long)result.get("code")).intValue();
			String description = (String)result.get("description");
			// Only SUCCESS opens the connection, and the connection is added to the observer at
			// most once.
			if(status == MessageConnectionImpl.SUCCESS){
				state = OPEN;
				if(!newSMSSignal.isConnectionRegistered(this))
					newSMSSignal.setMessageConnection(this);
			}
			else if(status == MessageConnectionImpl.PORT_RESERVED)
				throw new IOException(description);
			else if(status == MessageConnectionImpl.PORT_INVALID)
				throw new IOException(description);
		}catch (DBusExecutionException e){
			e.printStackTrace();
		}catch (DBusException e){
			e.printStackTrace();
		}
		return status;
	}
	
	
	/**
	 * De register the SMS port.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void deRegisterSmsPort() throws IOException{
		// Any code other than SUCCESS throws with the service description. D-Bus failures are
		// printed and ignored.
		String appId   = PlatformUtils.getInstance().getAppId();
		HashMap inParams = new HashMap();
		inParams.put("appId", appId);
		inParams.put("destPort", port);
		int status = MessageConnectionImpl.FAILED;
		try{
			HashMap result = (HashMap)MessagingService.getMessagingService().getClient().invoke("unregisterSmsPort", inParams);
			status  = ((Long)result.get("code")).intValue();
			String description = (String)result.get("description");
			if(status != MessageConnectionImpl.SUCCESS)
				throw new IOException(description);
		}catch (DBusExecutionException e){
			e.printStackTrace();
		}catch (DBusException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the connection port.
	 *
	 * @return the connection port
	 */
	public String getConnectionPort(){
		return port;
	}
}
