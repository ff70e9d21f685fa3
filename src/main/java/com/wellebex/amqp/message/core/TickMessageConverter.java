package com.wellebex.amqp.message.core;

import com.wellebex.amqp.message.callback.TickMessasge;
import com.wellebex.mcapi.subscribe.MCSubscribeParameter;

import org.springframework.amqp.AmqpException;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.support.converter.AbstractMessageConverter;
import org.springframework.amqp.support.converter.MessageConversionException;

/**
 * Converts between TickMessasge and AMQP messages: the tick's info is the body in the charset,
 * and the subscribe parameter's topic name travels in a header.
 */
public class TickMessageConverter extends AbstractMessageConverter
{
	/**
	 * createMessage writes and fromMessage reads this header, so both must use the same name.
	 */
	private static final String TOPIC_NAME_HEADER = "topicName";

	/**
	 * Starts at the event converter's default, so ticks and events use one charset unless this one
	 * is set apart.
	 */
	private String charset = EventMessageConverter.DEFAULT_CHARSET;

	/**
	 * Called through the base class's toMessage.
	 */
	public Message createMessage(Object tick, MessageProperties messageProperties)
	{
		try
		{
			// Only TickMessasge is accepted. Any other type fails the cast and is wrapped in
			// AmqpException.
			TickMessasge tickMessasge = (TickMessasge)tick;
			messageProperties.setHeader(TOPIC_NAME_HEADER, tickMessasge.getSubscribeParameter().GetTopicName());
			// A charset name Java does not know fails here with UnsupportedEncodingException, and
			// a null info fails too; both come out as AmqpException.
			return new Message(tickMessasge.getInfo().getBytes(charset), messageProperties);
		}
		catch(Exception e)
		{
			// This is a plain AmqpException, not MessageConversionException, so callers must catch
			// AmqpException.
			throw new AmqpException("createMessage error!", e);
		}
	}

	public Object fromMessage(Message message) throws MessageConversionException
	{
		try
		{
			MCSubscribeParameter subscribeParameter = new MCSubscribeParameter();
			// A message without the header gives a tick whose topic name is null; a header that is
			// not a String fails the cast.
			subscribeParameter.SetTopicName((String)message.getMessageProperties().getHeaders().get(TOPIC_NAME_HEADER));
			TickMessasge tickMessasge = new TickMessasge();
			tickMessasge.setSubscribeParameter(subscribeParameter);
			// Decodes in this converter's charset, so sender and receiver must be set alike.
			tickMessasge.setInfo(new String(message.getBody(), charset));
			return tickMessasge;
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
		// The name is not checked here; a bad one fails only when a message is converted.
		this.charset = charset;
	}
}
