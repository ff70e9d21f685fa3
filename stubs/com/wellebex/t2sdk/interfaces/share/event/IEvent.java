package com.wellebex.t2sdk.interfaces.share.event;

/**
 * Stand-in for the T2 SDK's event type.
 */
public interface IEvent
{
}
