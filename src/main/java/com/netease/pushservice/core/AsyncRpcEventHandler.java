/*
 * Event listener that, when fired, wraps itself in an RpcInvokeTask and hands it to the executor
 * from PushUtils.getExecutor(). That task then calls the manager's rpcInvoke2 with the event type,
 * parameter map, flag and arguments stored here.
 */
package com.netease.pushservice.core;

import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.event.PushEvent;

import java.util.Map;

import base.common.android.util.PushUtils;

class AsyncRpcEventHandler implements EventListener {

	final PushServiceManager manager;
	final EventType type;
	final Map<String, String> params;
	final boolean sync;
	final String[] args;

	AsyncRpcEventHandler(PushServiceManager m, EventType et, Map<String, String> p,
			boolean s, String[] a) {
		this.manager = m;
		this.type = et;
		this.params = p;
		this.sync = s;
		this.args = a;
	}

	@Override
	public void processEvent(PushEvent event) {
		PushUtils.getExecutor().execute(new RpcInvokeTask(this));
	}

}
