package com.wellebex.t2sdk.impl.client;

import com.wellebex.t2sdk.interfaces.T2SDKException;

/**
 * Stand-in for the T2 SDK's service singleton. There is no T2 server here, so starting it has
 * nothing to do.
 */
public class T2Services
{
	private static final T2Services INSTANCE = new T2Services();

	public static T2Services getInstance()
	{
		return INSTANCE;
	}

	public void init() throws T2SDKException
	{
	}

	public void start() throws T2SDKException
	{
	}
}
