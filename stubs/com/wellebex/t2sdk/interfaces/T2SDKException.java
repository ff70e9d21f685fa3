package com.wellebex.t2sdk.interfaces;

/**
 * Stand-in for the T2 SDK's checked exception.
 */
public class T2SDKException extends Exception
{
}
