/*
 * Receives each PushEvent that a matching EventReceiver delivers.
 */
package com.netease.pushservice.event;

public interface EventListener {

	void processEvent(PushEvent event);
}
