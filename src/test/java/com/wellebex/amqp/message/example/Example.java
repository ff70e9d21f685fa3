package com.wellebex.amqp.message.example;

import com.wellebex.amqp.message.callback.MessageCallBack;
import com.wellebex.amqp.message.callback.TickMessasge;
import com.wellebex.amqp.message.interfaces.IAmqpTemplate;
import com.wellebex.mcapi.subscribe.MCSubscribeParameter;
import com.wellebex.mcapi.util.MCFilter;
import com.wellebex.t2sdk.common.share.dataset.CommonDataset;
import com.wellebex.t2sdk.common.share.event.CommonEvent_1;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.List;

import org.springframework.amqp.AmqpException;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads example-context.xml, publishes to the topic it subscribes, lists the topics, plays the
 * message centre for one tick, cancels the subscription and shows a refused send.
 */
public class Example
{
	/**
	 * The topic example-context.xml subscribes; sends to it reach EventHandler.
	 */
	public static final String TOPIC = "example.quotes";

	/**
	 * Prints and keeps each event that arrives.
	 */
	public static class EventHandler
	{
		/**
		 * Static, so tests can read what the context's handler got; never cleared, so it grows
		 * across every context in the JVM.
		 */
		public static final List<IDataset> received = new ArrayList<IDataset>();

		public void handleMessage(CommonEvent_1 event)
		{
			System.out.println("Received " + event.getDataset());
			received.add(event.getDataset());
		}
	}

	/**
	 * Prints and keeps each tick that arrives.
	 */
	public static class TickHandler
	{
		/**
		 * Static for the same reason as EventHandler's list.
		 */
		public static final List<TickMessasge> received = new ArrayList<TickMessasge>();

		public void handleMessage(TickMessasge tick)
		{
			System.out.println("Tick on " + tick.getSubscribeParameter().GetTopicName() + ": " + tick.getInfo());
			received.add(tick);
		}
	}

	/**
	 * A dataset of quotes: stock and price, a row for each pair of values.
	 */
	public static IDataset quotes(String... stocksAndPrices)
	{
		IDataset dataset = new CommonDataset();
		dataset.addColumn("stock");
		dataset.addColumn("price");
		// Takes values in pairs: quotes("600000", "10.52", "600036", "35.10") gives two rows. An
		// odd count throws on the missing price.
		for(int i = 0; i < stocksAndPrices.length; i += 2)
		{
			dataset.appendRow(stocksAndPrices[i], stocksAndPrices[i + 1]);
		}
		return dataset;
	}

	public static MCSubscribeParameter subscribeParameter(String topic)
	{
		MCSubscribeParameter param = new MCSubscribeParameter();
		param.SetTopicName(topic);
		return param;
	}

	public static void main(String[] args)
	{
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml");
		IAmqpTemplate template = context.getBean(IAmqpTemplate.class);

		// Sent before listing, so the topic list already holds this topic.
		template.convertAndSend(TOPIC, quotes("600000", "10.52", "600036", "35.10", "601398", "5.87"));
		template.convertAndSend(TOPIC, quotes("600000", "10.55", "600036", "35.02"));
		System.out.println("Topics: " + template.getTopics());

		// The message centre calls a MessageCallBack of its own making
		new MessageCallBack().OnRecvTickMsg(subscribeParameter(TOPIC), "600000 10.56 09:30:01");

		template.cancelSubscribeTopic(TOPIC, new MCFilter());
		// Sent after cancelling, so no handler gets it and the count printed stays at two.
		template.convertAndSend(TOPIC, quotes("600000", "10.60"));
		System.out.println("Sent once more after cancelling: " + EventHandler.received.size() + " datasets received in all");

		try
		{
			// Without a routing key the send is refused with an AmqpException whose message starts
			// with "ErrorNo=".
			template.convertAndSend(quotes("600000", "10.61"));
		}
		catch(AmqpException e)
		{
			System.out.println("Refused: " + e.getMessage());
		}
		context.close();
	}
}
