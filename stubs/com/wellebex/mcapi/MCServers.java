package com.wellebex.mcapi;

import com.wellebex.mcapi.exception.MCException;
import com.wellebex.mcapi.exception.MCPublishException;
import com.wellebex.mcapi.exception.MCSubscribeException;
import com.wellebex.mcapi.interfaces.ISubCallback;
import com.wellebex.mcapi.subscribe.MCSubscribeParameter;
import com.wellebex.mcapi.util.MCFilter;
import com.wellebex.t2sdk.common.share.dataset.CommonDataset;
import com.wellebex.t2sdk.common.share.event.CommonEvent_1;
import com.wellebex.t2sdk.interfaces.T2SDKException;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the message-centre client: an in-process message centre. MCInit creates the
 * callback that mcapi.properties names under "callback"; a dataset published to a subscribed
 * topic is handed to that callback at once, in the publisher's thread. It has no source of tick
 * messages. Timeouts are taken and not used, as nothing here waits.
 */
public class MCServers
{
	private static final int NO_TOPIC = -1;

	private static final int NOT_SUBSCRIBED = -2;

	private static ISubCallback callback;

	private static final Set<String> subscribed = new HashSet<String>();

	/**
	 * Every topic subscribed or published to, in the order first seen.
	 */
	private static final Set<String> topics = new LinkedHashSet<String>();

	private static final MCPublisher publisher = new MCPublisher();

	private static final MCSubscriber subscriber = new MCSubscriber();

	public static synchronized void MCInit() throws MCException
	{
		Properties properties = new Properties();
		try(InputStream in = MCServers.class.getResourceAsStream("/mcapi.properties"))
		{
			properties.load(in);
			callback = (ISubCallback)Class.forName(properties.getProperty("callback")).getDeclaredConstructor().newInstance();
		}
		catch(Exception e)
		{
			throw new MCException("MCInit error!", e);
		}
	}

	public static MCPublisher GetPublisher()
	{
		return publisher;
	}

	public static MCSubscriber GetSubscriber()
	{
		return subscriber;
	}

	public static synchronized IDataset GetTopic(boolean force, int timeout) throws T2SDKException, MCException
	{
		IDataset dataset = new CommonDataset();
		dataset.addColumn("TopicName");
		for(String topic : topics)
		{
			dataset.appendRow(topic);
		}
		return dataset;
	}

	public static String GetErrorMsg(int errorNo)
	{
		switch(errorNo)
		{
			case NO_TOPIC:
				return "the topic name is empty";
			case NOT_SUBSCRIBED:
				return "the topic is not subscribed";
			default:
				return "unknown error";
		}
	}

	private static boolean isEmpty(String topic)
	{
		return topic == null || topic.isEmpty();
	}

	/**
	 * Publishes datasets to topics.
	 */
	public static class MCPublisher
	{
		public int PubMsg(String topic, IDataset data, int timeout) throws MCPublishException
		{
			synchronized(MCServers.class)
			{
				if(callback == null)
				{
					throw new MCPublishException("MCInit has not been called");
				}
				if(isEmpty(topic))
				{
					return NO_TOPIC;
				}
				topics.add(topic);
				if(subscribed.contains(topic))
				{
					callback.OnReceived(topic, new CommonEvent_1(data));
				}
				return 0;
			}
		}
	}

	/**
	 * Subscribes topics and cancels subscriptions.
	 */
	public static class MCSubscriber
	{
		public int SubscribeTopic(MCSubscribeParameter param, int timeout)
		{
			synchronized(MCServers.class)
			{
				if(isEmpty(param.GetTopicName()))
				{
					return NO_TOPIC;
				}
				subscribed.add(param.GetTopicName());
				topics.add(param.GetTopicName());
				return 0;
			}
		}

		public int CancelSubscribeTopicEx(String topic, MCFilter filter) throws MCSubscribeException
		{
			synchronized(MCServers.class)
			{
				if(callback == null)
				{
					throw new MCSubscribeException("MCInit has not been called");
				}
				return subscribed.remove(topic) ? 0 : NOT_SUBSCRIBED;
			}
		}
	}
}
