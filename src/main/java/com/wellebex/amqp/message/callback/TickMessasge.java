/*
 * Plain holder pairing a tick's subscription parameter with its raw text, built by MessageCallBack
 * and handed to the tick listener adapter's converter.
 */
package com.wellebex.amqp.message.callback;

import com.wellebex.mcapi.subscribe.MCSubscribeParameter;

public class TickMessasge
{
	private MCSubscribeParameter subscribeParameter;

	private String info;

	public MCSubscribeParameter getSubscribeParameter()
	{
		return subscribeParameter;
	}

	public void setSubscribeParameter(MCSubscribeParameter subscribeParameter)
	{
		this.subscribeParameter = subscribeParameter;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}
}
