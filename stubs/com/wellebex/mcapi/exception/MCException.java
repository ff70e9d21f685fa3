package com.wellebex.mcapi.exception;

/**
 * Stand-in for the message-centre client's checked exception.
 */
public class MCException extends Exception
{
	public MCException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
