/*
 * Checked exception that CanService throws when registering a CAN message fails.
 */
package com.quavorio.service.sensor;

public class CanServiceException extends Exception
{

	private static final long serialVersionUID = 1L;

	public CanServiceException()
	{
		
	}
	public CanServiceException(String message)
	{
	    super(message);               
	}
	
}
