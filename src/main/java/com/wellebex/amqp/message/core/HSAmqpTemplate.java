/*
 * Publishes datasets and manages topics through the static MCServers facade. The static block
 * starts the T2Services singleton and initialises MCServers once per class load, before any
 * instance exists. A failure there reaches callers as an ExceptionInInitializerError wrapping the
 * AmqpException. Publishing and cancelling turn a non-zero return code into AmqpException with the
 * code and its error text, and library exceptions from every call are wrapped the same way.
 */
package com.wellebex.amqp.message.core;

import com.wellebex.amqp.message.interfaces.IAmqpTemplate;
import com.wellebex.mcapi.MCServers;
import com.wellebex.mcapi.exception.MCException;
import com.wellebex.mcapi.exception.MCPublishException;
import com.wellebex.mcapi.exception.MCSubscribeException;
import com.wellebex.mcapi.util.MCFilter;
import com.wellebex.t2sdk.impl.client.T2Services;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

import org.springframework.amqp.AmqpException;

public class HSAmqpTemplate implements IAmqpTemplate
{
	/**
	 * Passed unchanged to publishing and topic queries, and read by HSAmqpAdmin for its
	 * subscriptions.
	 */
	private int timeout = 5000;

	private static final String DEFAULT_ROUTING_KEY = "";

	private String routingKey = DEFAULT_ROUTING_KEY;

	static
	{
		T2Services server = T2Services.getInstance();
		try
		{
			// T2Services is initialised and started before MCInit runs.
			server.init();
			server.start();
			MCServers.MCInit();
		}
		catch(T2SDKException e)
		{
			throw new AmqpException(e);
		}
		catch(MCException e)
		{
			throw new AmqpException(e);
		}

	}

	/**
	 * Uses the routing key configured on this template.
	 */
	public void convertAndSend(Object dataset) throws AmqpException
	{
		convertAndSend(routingKey, dataset);
	}

	public void convertAndSend(String routingKey, Object dataset) throws AmqpException
	{
		// Any payload other than IDataset is rejected before the publisher is contacted.
		if(dataset instanceof IDataset)
		{
			try
			{
				int ret = MCServers.GetPublisher().PubMsg(routingKey, (IDataset)dataset, getTimeout());
				if(ret != 0)
				{
					throw new AmqpException("ErrorNo=" + ret + " " + MCServers.GetErrorMsg(ret));
				}

			}
			catch(MCPublishException e)
			{
				throw new AmqpException(e);
			}
		}
		else
		{
			throw new AmqpException("HSAmqpTemplate convertAndSend Type only allows for the IDataset!");
		}
	}

	public void setRoutingKey(String routingKey)
	{
		this.routingKey = routingKey;
	}

	public String getRoutingKey()
	{
		return this.routingKey;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * force goes straight to MCServers.GetTopic; the no-argument overload passes false.
	 */
	public IDataset getTopics(boolean force) throws AmqpException
	{
		try
		{
			return MCServers.GetTopic(force, timeout);
		}
		catch(T2SDKException e)
		{

			throw new AmqpException("getTopics error!", e);
		}
		catch(MCException e)
		{

			throw new AmqpException("getTopics error!", e);
		}
	}

	public IDataset getTopics() throws AmqpException
	{
		return getTopics(false);
	}
	
	/**
	 * The topic name and filter go unchanged to CancelSubscribeTopicEx.
	 */
	public void cancelSubscribeTopic(String topicName,MCFilter mcFilter) throws AmqpException
	{
		try
		{
			int ret = MCServers.GetSubscriber().CancelSubscribeTopicEx(topicName,mcFilter);
			if(ret != 0)
			{
				throw new AmqpException("ErrorNo=" + ret + " " + MCServers.GetErrorMsg(ret));
			}
		}
		catch(MCSubscribeException e)
		{
			throw new AmqpException("cancelSubscribeTopic error!", e);
		}
	}
	
}
