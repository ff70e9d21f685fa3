package com.wellebex.mcapi.interfaces;

import com.wellebex.mcapi.subscribe.MCSubscribeParameter;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

/**
 * Stand-in for the message-centre client's callback, which it creates itself and calls with what
 * it delivers.
 */
public interface ISubCallback
{
	void OnReceived(String topicName, IEvent event);

	void OnRecvTickMsg(MCSubscribeParameter param, String tickMsgInfo);
}
