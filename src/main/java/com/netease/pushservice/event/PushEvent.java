package com.netease.pushservice.event;

/**
 * What the service answered: the topic (a MessageType or "domain/type") and the message (JSON).
 */
public class PushEvent {

	private final String topic;
	private final String message;

	public PushEvent(String topic, String message) {
		this.topic = topic;
		this.message = message;
	}

	public String getTopic() {
		return topic;
	}

	public String getMessage() {
		return message;
	}
}
