/*
 * Checks that MessageCallBack holds events and ticks that arrive before any Spring context exists,
 * then hands them on in arrival order once a context loads. A full cache makes the next event
 * throw and drops the cached ones. An entry that fails in replay makes that context load fail and
 * is not replayed again.
 */
package com.wellebex.amqp.message.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.wellebex.amqp.message.example.Example;
import com.wellebex.amqp.message.example.Example.EventHandler;
import com.wellebex.amqp.message.example.Example.TickHandler;
import com.wellebex.mcapi.subscribe.MCSubscribeParameter;
import com.wellebex.t2sdk.common.share.event.CommonEvent_1;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import org.junit.Test;
import org.springframework.amqp.AmqpException;
import org.springframework.beans.BeansException;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Runs in a JVM of its own, where no Spring context was set yet.
 */
public class MessageCallBackCacheTest
{
	@Test
	public void cachesUntilTheContextIsSetAndEmptiesTheCacheWhenFull()
	{
		MessageCallBack callBack = new MessageCallBack();
		CommonEvent_1 dropped = new CommonEvent_1(Example.quotes("600000", "10.52"));
		// 1000 events fill the cache; the 1001st then throws.
		for(int i = 0; i < 1000; i++)
		{
			callBack.OnReceived(Example.TOPIC, dropped);
		}
		assertThrows(AmqpException.class, () -> callBack.OnReceived(Example.TOPIC, dropped));

		// The event converter refuses this one, so the first replay fails and the next one goes on
		callBack.OnReceived(Example.TOPIC, new IEvent()
		{
		});
		MCSubscribeParameter param = Example.subscribeParameter(Example.TOPIC);
		callBack.OnReceived(Example.TOPIC, new CommonEvent_1(Example.quotes("first", "1")));
		callBack.OnRecvTickMsg(param, "first");
		callBack.OnReceived(Example.TOPIC, new CommonEvent_1(Example.quotes("second", "2")));
		callBack.OnRecvTickMsg(param, "second");
		// The first load replays the anonymous event, which the converter refuses, so the load
		// fails; the next load replays only what came after it.
		assertThrows(BeansException.class, () -> new ClassPathXmlApplicationContext("example-context.xml"));
		new ClassPathXmlApplicationContext("example-context.xml");

		// Only "first" and "second" arrive: the 1000 cached events were dropped when the cache was
		// full.
		assertEquals("[[stock, price] [[first, 1]], [stock, price] [[second, 2]]]", EventHandler.received.toString());
		assertEquals(2, TickHandler.received.size());
		assertEquals("first", TickHandler.received.get(0).getInfo());
		assertEquals("second", TickHandler.received.get(1).getInfo());
	}
}
