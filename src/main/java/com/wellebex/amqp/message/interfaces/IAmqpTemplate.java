package com.wellebex.amqp.message.interfaces;

import com.wellebex.mcapi.util.MCFilter;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;

import org.springframework.amqp.AmqpException;

/**
 * Messaging template over AMQP. Sending uses Spring AMQP's AmqpException, while topic queries
 * return a T2 SDK IDataset rather than AMQP messages.
 */
public interface IAmqpTemplate {

    /**
     * Convert a Java object to an Amqp {@link org.springframework.amqp.core.Message} and send it
     * with the default routing key.
     *
     * @param object
     *            The Java object to convert and send.
     * @throws AmqpException
     *             if there is an issue converting or sending the message
     */
    void convertAndSend(Object object) throws AmqpException;

    /**
     * Convert a Java object to an Amqp {@link org.springframework.amqp.core.Message} and send it
     * with a specific routing key.
     *
     * @param routingKey
     *            The routing key.
     * @param object
     *            The Java object to convert and send.
     * @throws AmqpException
     *             if there is an issue converting or sending the message
     */
    void convertAndSend(String routingKey, Object object) throws AmqpException;

    /**
     * Set the value of the routingKey that will be used when sending.
     * 设置默认路由key
     *
     * @param routingKey
     * the routing key.
     */
    void setRoutingKey(String routingKey);

    /**
     * Return the default value for the routing key.
     *
     * @return the routing key.
     */
    String getRoutingKey();

    /**
     * 获取设置超时时间
     */
    int getTimeout();

    /**
     * Pairs with getTimeout. The int has no unit or range fixed here, so callers must follow the
     * implementation's meaning.
     */
    void setTimeout(int timeout);

    /**
     * The boolean chooses whether topics are read with storage use enabled. Any failure surfaces
     * as AmqpException.
     */
    IDataset getTopics(boolean useStorage) throws AmqpException;

    IDataset getTopics() throws AmqpException;

    /**
     * Cancels a subscription to one topic, narrowed by the given MCFilter.
     */
    void cancelSubscribeTopic(String topic, MCFilter filter) throws AmqpException;

}
