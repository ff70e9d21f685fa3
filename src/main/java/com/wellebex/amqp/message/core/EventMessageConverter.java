/*
 * Converts between CommonEvent_1 events and AMQP messages by packing every event attribute into
 * the message body and rebuilding an event from the body bytes. Both directions use the configured
 * charset, so sender and receiver must agree on it.
 */
package com.wellebex.amqp.message.core;

import com.wellebex.t2sdk.common.share.event.CommonEvent_1;

import org.springframework.amqp.AmqpException;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.support.converter.AbstractMessageConverter;
import org.springframework.amqp.support.converter.MessageConversionException;

public class EventMessageConverter extends AbstractMessageConverter
{
	static final String DEFAULT_CHARSET = "utf-8";

	private String charset = DEFAULT_CHARSET;

	/**
	 * An object that is not a CommonEvent_1 fails the cast, and that or a packing failure surfaces
	 * as AmqpException.
	 */
	public Message createMessage(Object event, MessageProperties messageProperties)
	{
		try
		{
			return new Message(((CommonEvent_1)event).packAllAttributes(charset), messageProperties);
		}
		catch(Exception e)
		{
			throw new AmqpException("createMessage error!", e);
		}

	}

	public Object fromMessage(Message message) throws MessageConversionException
	{
		try
		{
			return new CommonEvent_1(message.getBody(), charset);
		}
		catch(Exception e)
		{

			throw new AmqpException("fromMessage error!", e);
		}
	}

	public String getCharset()
	{
		return charset;
	}

	public void setCharset(String charset)
	{
		this.charset = charset;
	}

}
