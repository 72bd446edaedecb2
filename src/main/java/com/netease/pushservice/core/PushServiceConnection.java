/*
 * Service connection callbacks that keep the manager's view of the bound push service current. On
 * connect, it wraps the binder as the message service interface, clears the disconnected flag and
 * notifies the listeners queued for SERVICE_BIND. On disconnect, it nulls the stub, sets the flag
 * and notifies the SERVICE_UNBOUND listeners. Each queue is cleared after notifying, so those
 * listeners are not called again on a later bind.
 */
package com.netease.pushservice.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.netease.pushservice.event.EventType;

import base.common.android.util.PushLog;
import base.common.android.util.PushUtils;

class PushServiceConnection implements ServiceConnection {

	final PushServiceManager manager;

	PushServiceConnection(PushServiceManager m) {
		this.manager = m;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		PushLog.info(PushServiceManager.TAG, "onServiceConnected() --> Service is binded successfully.");
		this.manager.pushService = IMessageService.MessageServiceStub.asInterface(service);
		this.manager.serviceDisconnected = false;
		PushUtils.notifyHandlers(this.manager.bindHandlers, EventType.SERVICE_BIND);
		this.manager.bindHandlers.clear();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		PushLog.info(PushServiceManager.TAG, "onServiceDisconnected() --> Service is disconnect.");
		this.manager.pushService = null;
		this.manager.serviceDisconnected = true;
		PushUtils.notifyHandlers(this.manager.unbindHandlers, EventType.SERVICE_UNBOUND);
		this.manager.unbindHandlers.clear();
	}

}
