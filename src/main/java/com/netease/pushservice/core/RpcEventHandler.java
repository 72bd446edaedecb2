/*
 * Event listener that runs a stored RPC call inside processEvent, passing its saved event type,
 * parameter map, flag and arguments to the manager's rpcInvoke2. The manager queues it for
 * SERVICE_BIND and then binds when a stub exists but is not connected and the service version is
 * not 1. A RemoteException is only logged.
 */
package com.netease.pushservice.core;

import android.os.RemoteException;

import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.event.PushEvent;

import java.util.Map;

import base.common.android.util.PushLog;

class RpcEventHandler implements EventListener {

	final PushServiceManager manager;
	final EventType type;
	final Map<String, String> params;
	final boolean sync;
	final String[] args;

	RpcEventHandler(PushServiceManager m, EventType et, Map<String, String> p,
			boolean s, String[] a) {
		this.manager = m;
		this.type = et;
		this.params = p;
		this.sync = s;
		this.args = a;
	}

	@Override
	public void processEvent(PushEvent event) {
		try {
			this.manager.rpcInvoke2(this.type, this.params, this.sync, this.args);
		} catch (RemoteException e) {
			PushLog.debug(PushServiceManager.TAG, "rpc invoke failed --> remote exception");
		}
	}

}
