/*
 * Text message: MessageImpl keeps the type and address, and this class adds a String payload that
 * stays null until setPayloadText stores one.
 */
package com.quavorio.wireless.messaging;

import zenlelio.wireless.messaging.TextMessage;

/**
 * Implementation of the TextMessage interface.
 * 
 */
public class TextMessageImpl extends MessageImpl implements TextMessage
{

	/** The payload data. */
	private String payloadData = null;

	public TextMessageImpl(String msgType)
	{
		super(msgType);
	}

	public TextMessageImpl(String msgType, String msgAddress)
	{
		super(msgType, msgAddress);
	}

	public String getPayloadText()
	{
		return payloadData;
	}

	/**
	 * Passing null puts the payload back in its initial unset state.
	 */
	public void setPayloadText(String data)
	{
		payloadData = data;
	}
}
