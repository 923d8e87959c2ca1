package com.quavorio.wireless.messaging;

import java.util.Date;

import zenlelio.wireless.messaging.Message;

/**
 * Base class holding the data shared by text and binary messages.
 * 
 */
public class MessageImpl implements Message
{

	/** The msg type and msg address. */
	private String msgType, msgAddress;

	/** The messsage timestamp. */
	private Date sentAt;

	/** The message uid */
	private String messageUid;

    /** The is notified. */
    private boolean isNotified = false;

	/**
	 * Instantiates a new message impl.
	 */
	public MessageImpl()
	{

	}

	/**
	 * Instantiates a new message impl.
	 *
	 * @param msgType the msg type
	 */
	public MessageImpl(String msgType)
	{
		// The address stays null when only the type is given.
		this.msgType = msgType;
	}

	/**
	 * Instantiates a new message impl.
	 *
	 * @param msgType the msg type
	 * @param msgAddress the msg address
	 */
	public MessageImpl(String msgType, String msgAddress)
	{
		this.msgType = msgType;
		this.msgAddress = msgAddress;
	}

	/**
	 * Gets the address.
	 *
	 * @return the address
	 */
	public String getAddress()
	{
		return msgAddress;
	}

	/**
	 * Sets the address.
	 *
	 * @param address the new address
	 */
	public void setAddress(String address)
	{
		msgAddress = address;
	}

	/**
	 * Gets the timestamp.
	 *
	 * @return the timestamp
	 */
	public Date getTimestamp()
	{
		// This is null until setTimeStamp is called.
		return sentAt;
	}

	/**
	 * Sets the time stamp.
	 *
	 * @param sentAt the new time stamp
	 */
	public void setTimeStamp(Date sentAt)
	{
		this.sentAt = sentAt;
	}

	/**
	 * Returns unique identifier (UID) of this message, if assigned. 
	 *
	 * @return null if this UID value is not assigned.
	 */
	public String getMessageUid(){
		// This is null until setMessageUid assigns one.
		return messageUid;
	}

	/**
	 * Sets the message UID. 
	 *
	 * @param messageUid the message UID.
	 */
	public void setMessageUid(String messageUid){
		this.messageUid = messageUid;
	}

	/**
	 * Checks if is notified.
	 *
	 * @return true, if is notified
	 */
	public boolean isNotified() {
		// MessageConnectionImpl sets this to true only after a message listener has been called
		// for this message.
		return isNotified;
	}

	/**
	 * Message's notify flag.
	 * 
	 * <p>
	 * <code>setNotify</code> sets/updates this message's flag.
	 * 
	 * @param isNotified
	 *         boolean to indicate whether if the notification for this message is received or not.
	 */
	public void setNotified(boolean isNotified) {
		// Nothing here resets the flag. It stays as last set.
		this.isNotified = isNotified;
	}

}
