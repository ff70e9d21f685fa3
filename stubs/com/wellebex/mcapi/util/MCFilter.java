package com.wellebex.mcapi.util;

/**
 * Stand-in for the message-centre client's subscription filter. Nothing reads it.
 */
public class MCFilter
{
}
