/*
 * Bridges subscription callbacks for events and tick messages into Spring AMQP listener adapters.
 * Until the Spring context is set, arriving items are parked in two static caches, each guarded by
 * its own lock. setApplicationContext and each later callback drain the matching cache in arrival
 * order before delivering the new item. Delivery goes through the MessageCallBack bean fetched
 * from the context, so the adapters used are the ones configured on that bean, which need not be
 * the instance the subscriber calls.
 */
package com.wellebex.amqp.message.callback;

import com.wellebex.amqp.message.listener.MessageListenerAdapter;
import com.wellebex.mcapi.interfaces.ISubCallback;
import com.wellebex.mcapi.subscribe.MCSubscribeParameter;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.amqp.AmqpException;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class MessageCallBack implements ISubCallback, ApplicationContextAware
{
	/**
	 * Static so that any instance, including one the subscriber holds outside Spring, sees the
	 * context once the bean receives it; null means items must be cached.
	 */
	private static ApplicationContext applicationContext;

	private MessageListenerAdapter messageListenerAdapter;

	private MessageListenerAdapter tickMessageListenerAdapter;

	/**
	 * Events received before the context exists, oldest first; read and changed only while holding
	 * msgLock.
	 */
	private static List<IEvent> msgListCache = new ArrayList<IEvent>();

	private static List<TickMessasge> tickMsgListCache = new ArrayList<TickMessasge>();

	/**
	 * Zero-length arrays used only as monitors, one per cache, so event flushing and tick flushing
	 * do not block each other.
	 */
	private static byte[] msgLock = new byte[0];

	private static byte[] tickMsgLock = new byte[0];

	private static Log log = LogFactory.getLog(MessageCallBack.class);

	/**
	 * Converts the event with the adapter's own converter and hands the result to the adapter;
	 * with no adapter set the event is dropped, and any failure is rethrown as AmqpException. The
	 * topic name is not used.
	 */
	private void OnReceivedProx(String topicName, IEvent event)
	{
		if(this.messageListenerAdapter != null)
		{
			try
			{
				MessageConverter msgConverter = messageListenerAdapter.getMessageConverter();
				messageListenerAdapter.onMessage(msgConverter.toMessage(event, null));
			}
			catch(Exception e)

			{
				throw new AmqpException(e);
			}
			
		}
	}

	/**
	 * Same as OnReceivedProx but for ticks, and the message is built with fresh MessageProperties.
	 */
	private void OnRecvTickMsgProx(TickMessasge tickMessasge)
	{
		if(this.tickMessageListenerAdapter != null)
		{
			try
			{
				MessageConverter msgConverter = tickMessageListenerAdapter.getMessageConverter();

				tickMessageListenerAdapter.onMessage(msgConverter.toMessage(tickMessasge, new MessageProperties()));
			}
			catch(Exception e)
			{

				throw new AmqpException(e);
			}
		}
	}
	
	public void OnReceived(String topicName, IEvent event)
	{
		if(applicationContext != null)
		{
			MessageCallBack messageCallBack = applicationContext.getBean(MessageCallBack.class);
			synchronized(msgLock)
			{
				
				while(msgListCache.size() != 0)
				{
					// The topic name was not kept in the cache, so replayed events are
					// delivered with a null topic. Each leaves the cache before delivery.
					messageCallBack.OnReceivedProx(null, msgListCache.remove(0));
				}
				
			}
			messageCallBack.OnReceivedProx(topicName, event);
		}
		else
		{
			synchronized(msgLock)
			{
				if(applicationContext == null)
				{
					log.info("spring context is not started, the cache msg.");
					msgListCache.add(event);
					// The limit is checked after adding, so the 1001st cached event empties the
					// whole cache, itself included, and the caller gets an exception.
					if(msgListCache.size() > 1000)
					{
						msgListCache.clear();
						throw new AmqpException("msgListCache too long!");
					}
					return;
				}
			}
			// The context was set while this thread waited, and the cache may be flushed already
			OnReceived(topicName, event);
		}
	}

	/**
	 * Wraps the subscription parameter and raw tick text in a TickMessasge, then takes the same
	 * cache-or-deliver path as OnReceived, using tickMsgLock and tickMsgListCache.
	 */
	public void OnRecvTickMsg(MCSubscribeParameter param, String tickMsgInfo)
	{
		TickMessasge tickMessasge = new TickMessasge();
		tickMessasge.setInfo(tickMsgInfo);
		tickMessasge.setSubscribeParameter(param);

		if(applicationContext != null)
		{
			MessageCallBack messageCallBack = applicationContext.getBean(MessageCallBack.class);
			synchronized(tickMsgLock)
			{
				while(tickMsgListCache.size() != 0)
				{
					messageCallBack.OnRecvTickMsgProx(tickMsgListCache.remove(0));
				}
			}
			messageCallBack.OnRecvTickMsgProx(tickMessasge);

		}
		else
		{
			synchronized(tickMsgLock)
			{
				if(applicationContext == null)
				{
					log.info("spring context is not started, the cache tickMessasge.");
					tickMsgListCache.add(tickMessasge);
					if(tickMsgListCache.size() > 1000)
					{
						tickMsgListCache.clear();
						throw new AmqpException("tickMsgListCache too long!");
					}
					return;
				}
			}
			// The context was set while this thread waited, and the cache may be flushed already
			OnRecvTickMsg(param, tickMsgInfo);
		}

	}

	/**
	 * The context is stored before flushing, so callbacks blocked on a lock find it once they get
	 * the lock and deliver directly. Events drain before ticks; each item is removed before
	 * delivery, so one that throws is lost and the rest stay cached until the next callback.
	 */
	public void setApplicationContext(ApplicationContext context) throws BeansException
	{
		applicationContext = context;

		MessageCallBack messageCallBack = applicationContext.getBean(MessageCallBack.class);

		synchronized(msgLock)
		{
			
			while(msgListCache.size() != 0)
			{
				messageCallBack.OnReceivedProx(null, msgListCache.remove(0));
			}
			
		}

		synchronized(tickMsgLock)
		{
			while(tickMsgListCache.size() != 0)
			{
				messageCallBack.OnRecvTickMsgProx(tickMsgListCache.remove(0));
			}
		}
	}

	public MessageListenerAdapter getMessageListenerAdapter()
	{
		return messageListenerAdapter;
	}

	public void setMessageListenerAdapter(MessageListenerAdapter messageListenerAdapter)
	{
		this.messageListenerAdapter = messageListenerAdapter;
	}

	public MessageListenerAdapter getTickMessageListenerAdapter()
	{
		return tickMessageListenerAdapter;
	}

	public void setTickMessageListenerAdapter(MessageListenerAdapter tickMessageListenerAdapter)
	{
		this.tickMessageListenerAdapter = tickMessageListenerAdapter;
	}

}
