/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.wellebex.amqp.message.wrapper;

public class RabbitTemplateWrapper  {
}
