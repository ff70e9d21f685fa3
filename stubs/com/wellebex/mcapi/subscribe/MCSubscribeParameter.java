package com.wellebex.mcapi.subscribe;

/**
 * Stand-in for the message-centre client's subscribe parameter: the topic to subscribe.
 */
public class MCSubscribeParameter
{
	private String topicName;

	public String GetTopicName()
	{
		return topicName;
	}

	public void SetTopicName(String topicName)
	{
		this.topicName = topicName;
	}
}
