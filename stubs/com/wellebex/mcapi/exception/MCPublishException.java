package com.wellebex.mcapi.exception;

/**
 * Stand-in for the message-centre client's publish failure.
 */
public class MCPublishException extends MCException
{
	public MCPublishException(String message)
	{
		super(message, null);
	}
}
