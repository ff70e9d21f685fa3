/*
 * Drives the library end to end through one Spring context, loaded once from example-context.xml,
 * and reads what Example's handlers stored. The handlers' lists are static and are filled during
 * the send itself, so each test reads the newest entry right after its call, with no waiting.
 * Refusals from the message centre come back as AmqpException whose text starts with "ErrorNo=".
 * Other tests build the admin, the gateway support and the event converter by hand to check their
 * startup and conversion rules.
 */
package com.wellebex.amqp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.wellebex.amqp.message.callback.MessageCallBack;
import com.wellebex.amqp.message.callback.TickMessasge;
import com.wellebex.amqp.message.core.EventMessageConverter;
import com.wellebex.amqp.message.core.HSAmqpAdmin;
import com.wellebex.amqp.message.core.HSGatewaySupport;
import com.wellebex.amqp.message.example.Example;
import com.wellebex.amqp.message.example.Example.EventHandler;
import com.wellebex.amqp.message.example.Example.TickHandler;
import com.wellebex.amqp.message.interfaces.IAmqpTemplate;
import com.wellebex.mcapi.MCServers;
import com.wellebex.mcapi.subscribe.MCSubscribeParameter;
import com.wellebex.mcapi.util.MCFilter;
import com.wellebex.t2sdk.common.share.event.CommonEvent_1;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.amqp.AmqpException;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

/**
 * Runs the library through example-context.xml. The subscriptions are static, so the test that
 * cancels the example's topic runs last: the methods run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExampleContextTest
{
	/**
	 * Set once for the class and shared by every test; startAdmin also hands it to a fresh admin.
	 */
	private static IAmqpTemplate template;

	@BeforeClass
	public static void loadExample()
	{
		// The context is kept open, so its listeners go on receiving in every later test.
		template = new ClassPathXmlApplicationContext("example-context.xml").getBean(IAmqpTemplate.class);
	}

	/**
	 * Gives the newest entry; on an empty list this asks for index -1 and throws.
	 */
	private static <T> T last(List<T> received)
	{
		return received.get(received.size() - 1);
	}

	@Test
	public void convertAndSendDeliversToTheSubscribedTopic()
	{
		IDataset sent = Example.quotes("600000", "10.52", "600036", "35.10");
		template.convertAndSend(Example.TOPIC, sent);
		// Datasets are compared by text, e.g. "[stock, price] [[600000, 10.52], [600036, 35.10]]".
		assertEquals(sent.toString(), last(EventHandler.received).toString());
	}

	@Test
	public void convertAndSendRefusesOtherPayloadsAndTheEmptyRoutingKey()
	{
		assertThrows(AmqpException.class, () -> template.convertAndSend(Example.TOPIC, "not a dataset"));
		// A dataset sent with no topic is refused by the message centre.
		AmqpException refused = assertThrows(AmqpException.class, () -> template.convertAndSend(Example.quotes("600000", "10.52")));
		assertTrue(refused.getMessage().startsWith("ErrorNo="));
	}

	@Test
	public void eventConverterRoundTripsInItsCharsetAndRefusesOtherPayloads() throws Exception
	{
		EventMessageConverter converter = new EventMessageConverter();
		converter.setCharset("GBK");
		// GBK is used so that the Chinese name only comes back intact if the converter really
		// encodes and decodes in the charset it was given.
		IDataset sent = Example.quotes("浦发银行", "10.52");
		Message message = converter.toMessage(new CommonEvent_1(sent), new MessageProperties());
		assertTrue(new String(message.getBody(), "GBK").contains("浦发银行"));
		assertEquals(sent.toString(), ((CommonEvent_1)converter.fromMessage(message)).getDataset().toString());
		assertThrows(AmqpException.class, () -> converter.toMessage("not an event", new MessageProperties()));
	}

	/**
	 * Mimics Spring's startup by hand: the context holding only the exchange is set before
	 * afterPropertiesSet, which is where these tests expect the exchange to be checked.
	 */
	private static void startAdmin(TopicExchange exchange) throws Exception
	{
		StaticApplicationContext context = new StaticApplicationContext();
		context.getBeanFactory().registerSingleton("exchange", exchange);
		HSAmqpAdmin admin = new HSAmqpAdmin(template);
		admin.setApplicationContext(context);
		admin.afterPropertiesSet();
	}

	@Test
	public void adminStartupFailsWithoutSubParamOrForARefusedTopic()
	{
		// An exchange with no arguments has no "subParam".
		assertThrows(AmqpException.class, () -> startAdmin(new TopicExchange("no.subParam")));
		// The parameter's topic name is never set, so the subscription fails with error -1.
		TopicExchange emptyName = new TopicExchange("", false, false, Collections.<String, Object>singletonMap("subParam", new MCSubscribeParameter()));
		AmqpException refused = assertThrows(AmqpException.class, () -> startAdmin(emptyName));
		// The refusal text is "ErrorNo=", the number, a space, then the centre's message for that
		// number.
		assertEquals("ErrorNo=-1 " + MCServers.GetErrorMsg(-1), refused.getMessage());
	}

	@Test
	public void gatewaySupportRequiresATemplate()
	{
		assertThrows(IllegalArgumentException.class, () -> new HSGatewaySupport().afterPropertiesSet());
	}

	@Test
	public void tickReachesTheTickHandler()
	{
		// A fresh callback, as the message centre would create one; the context is already loaded,
		// so the tick reaches TickHandler at once.
		new MessageCallBack().OnRecvTickMsg(Example.subscribeParameter(Example.TOPIC), "600000 10.56");
		TickMessasge tick = last(TickHandler.received);
		assertEquals("600000 10.56", tick.getInfo());
		assertEquals(Example.TOPIC, tick.getSubscribeParameter().GetTopicName());
	}

	@Test
	public void topicsListTheSubscribedTopicUntilCancelled()
	{
		assertEquals(Example.TOPIC, template.getTopics().getString(0, "TopicName"));
		template.cancelSubscribeTopic(Example.TOPIC, new MCFilter());
		int received = EventHandler.received.size();
		// The send still succeeds, but with nothing subscribed to the topic, nothing is delivered.
		template.convertAndSend(Example.TOPIC, Example.quotes("600000", "10.60"));
		assertEquals(received, EventHandler.received.size());
		// A second cancel is refused, because the topic is no longer subscribed.
		AmqpException refused = assertThrows(AmqpException.class, () -> template.cancelSubscribeTopic(Example.TOPIC, new MCFilter()));
		assertTrue(refused.getMessage().startsWith("ErrorNo="));
	}
}
