/*
 * Binary message: MessageImpl keeps the type and address, and this class adds a byte-array payload
 * that stays null until set.
 */
package com.quavorio.wireless.messaging;

import zenlelio.wireless.messaging.BinaryMessage;

/**
 * Implementation of the BinaryMessage interface.
 * 
 */
public class BinaryMessageImpl extends MessageImpl implements BinaryMessage
{

	/** The payload data. */
	private byte[] payloadData = null;

	public BinaryMessageImpl(String msgType, String msgAddress)
	{
		super(msgType, msgAddress);
	}

	public BinaryMessageImpl(String msgType)
	{
		super(msgType);
	}

	public byte[] getPayloadData()
	{
		return payloadData;
	}

	/**
	 * Keeps the caller's array itself, not a copy, so later edits to it show through
	 * getPayloadData.
	 */
	public void setPayloadData(byte data[])
	{
		payloadData = data;
	}

}
