/*
 * Turns the Exchange beans of the Spring context into topic subscriptions when the admin is
 * initialised. afterPropertiesSet reads the Exchange beans, keeps those meant for this admin, and
 * subscribes each through the MCServers subscriber with the template's timeout. It relies on
 * Spring calling setApplicationContext before afterPropertiesSet. The remaining AmqpAdmin
 * operations do no work and return null or false.
 */
package com.wellebex.amqp.message.core;

import com.wellebex.amqp.message.interfaces.IAmqpTemplate;
import com.wellebex.mcapi.MCServers;
import com.wellebex.mcapi.subscribe.MCSubscribeParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.springframework.amqp.AmqpException;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.Declarable;
import org.springframework.amqp.core.Exchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class HSAmqpAdmin implements AmqpAdmin, ApplicationContextAware, InitializingBean
{
	private IAmqpTemplate hsTemplate = null;

	private ApplicationContext applicationContext;

	public HSAmqpAdmin(IAmqpTemplate hsTemplate)
	{
		this.hsTemplate = hsTemplate;
	}

	public void setApplicationContext(ApplicationContext applicationContext)
	{
		this.applicationContext = applicationContext;
	}

	public IAmqpTemplate getHsTemplate()
	{
		return hsTemplate;
	}

	public void declareBinding(Binding binding)
	{
	}

	public void declareExchange(Exchange exchange)
	{
	}

	public Queue declareQueue()
	{
		return null;
	}

	public void declareQueue(Queue queue)
	{
	}

	public boolean deleteExchange(String exchangeName)
	{
		return false;
	}

	public boolean deleteQueue(String queueName)
	{
		return false;
	}

	public void deleteQueue(String queueName, boolean unused, boolean empty)
	{
	}

	public Properties getQueueProperties(String queueName)
	{
		return null;
	}

	public void purgeQueue(String queueName, boolean noWait)
	{
	}

	public void removeBinding(Binding binding)
	{
	}

	public void afterPropertiesSet() throws Exception
	{

		// Stays 0 when no exchange qualifies, so an empty context finishes without error.
		int ret = 0;
		try
		{
			Collection<Exchange> exchanges = filterDeclarables(this.applicationContext.getBeansOfType(Exchange.class).values());
			for(Exchange exchange : exchanges)
			{
				// Each qualifying exchange must be a TopicExchange whose arguments carry an
				// MCSubscribeParameter under "subParam"; otherwise the cast or null access ends up
				// wrapped in AmqpException below.
				TopicExchange topicExchange = (TopicExchange)exchange;

				MCSubscribeParameter subParam = (MCSubscribeParameter)topicExchange.getArguments().get("subParam");
				// A topic name already set on the parameter wins; the exchange name is only a
				// fallback.
				if(subParam.GetTopicName() == null && topicExchange.getName() != null)
				{
					subParam.SetTopicName(topicExchange.getName());
				}

				ret = MCServers.GetSubscriber().SubscribeTopic(subParam, this.hsTemplate.getTimeout());
				// Stops at the first negative code. With three exchanges and a failure on the
				// second, the first stays subscribed, the third is never tried, and the code is
				// reported after the loop.
				if(ret < 0)
				{
					break;
				}
			}
		}
		catch(Exception e)
		{

			throw new AmqpException(e);
		}

		if(ret < 0)
		{
			throw new AmqpException("ErrorNo=" + ret + " " + MCServers.GetErrorMsg(ret));
		}
	}

	/**
	 * Keeps a declarable only if it should be declared and either names no admins or names this
	 * one.
	 */
	private <T extends Declarable> Collection<T> filterDeclarables(Collection<T> declarables)
	{
		Collection<T> filtered = new ArrayList<T>();
		for(T declarable : declarables)
		{
			Collection<?> adminsWithWhichToDeclare = declarable.getDeclaringAdmins();
			if(declarable.shouldDeclare())
			{
				if(adminsWithWhichToDeclare.isEmpty() || adminsWithWhichToDeclare.contains(this))
				{
					filtered.add(declarable);
				}
			}
		}
		return filtered;
	}

}
