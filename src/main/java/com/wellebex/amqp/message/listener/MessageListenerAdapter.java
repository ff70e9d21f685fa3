package com.wellebex.amqp.message.listener;

import org.springframework.amqp.support.converter.MessageConverter;

/**
 * Spring's listener adapter, with its message converter made public for MessageCallBack.
 */
public class MessageListenerAdapter extends org.springframework.amqp.rabbit.listener.adapter.MessageListenerAdapter
{
	/**
	 * Spring's getter is protected; this only widens its access.
	 */
	public MessageConverter getMessageConverter()
	{
		return super.getMessageConverter();
	}
}
