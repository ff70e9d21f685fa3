/*
 * Base bean that holds an IAmqpTemplate and, at initialisation, rejects a configuration that never
 * injected one. Because afterPropertiesSet is final, subclasses cannot skip this check.
 */
package com.wellebex.amqp.message.core;

import com.wellebex.amqp.message.interfaces.IAmqpTemplate;

import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.InitializingBean;

public class HSGatewaySupport implements InitializingBean
{
    
	private IAmqpTemplate hsTemplate;

	public final void afterPropertiesSet() throws IllegalArgumentException, BeanInitializationException		
	{
		// Checked only at initialisation; a later setHsTemplate(null) is not caught.
		if (this.hsTemplate == null) {
			throw new IllegalArgumentException("'hsTemplate' is required");
		}
	}
	
	public IAmqpTemplate getHsTemplate()
	{
		return hsTemplate;
	}

	public void setHsTemplate(IAmqpTemplate hsTemplate)
	{
		this.hsTemplate = hsTemplate;
	}

	
}
