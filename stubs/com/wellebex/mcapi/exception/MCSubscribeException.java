package com.wellebex.mcapi.exception;

/**
 * Stand-in for the message-centre client's subscribe failure.
 */
public class MCSubscribeException extends MCException
{
	public MCSubscribeException(String message)
	{
		super(message, null);
	}
}
