package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.event.PushEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands one answer of the push service to a listener: a system event whose topic is the system action
 * (EventType name, e.g. SERVICE_CONNECT for service_connect), or the ack whose msgId is the filter action.
 */
public class EventReceiver extends BroadcastReceiver {

	private EventListener listener;
	private String filterAction;
	private String systemAction;

	public void setListener(EventListener listener) {
		this.listener = listener;
	}

	public void setFilterAction(String filterAction) {
		this.filterAction = filterAction;
	}

	public void setSystemAction(String systemAction) {
		this.systemAction = systemAction;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String topic = intent.getStringExtra("topic");
		String message = intent.getStringExtra("message");
		boolean matches = systemAction != null ? systemAction.equalsIgnoreCase(topic)
				: filterAction != null && filterAction.equals(msgId(message));
		if (matches && listener != null) {
			listener.processEvent(new PushEvent(topic, message));
		}
	}

	private static String msgId(String message) {
		try {
			return message == null ? null : new JSONObject(message).optString("msgId");
		} catch (JSONException e) {
			return null;
		}
	}
}
