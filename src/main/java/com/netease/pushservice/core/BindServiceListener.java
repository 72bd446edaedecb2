/*
 * Event listener that logs and binds the push message service with the Context captured at
 * construction. The manager registers it for SERVICE_CONNECT before starting a new service.
 */
package com.netease.pushservice.core;

import android.content.Context;

import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.event.PushEvent;

import base.common.android.util.PushLog;

class BindServiceListener implements EventListener {

	final PushServiceManager manager;
	final Context context;

	BindServiceListener(PushServiceManager m, Context c) {
		this.manager = m;
		this.context = c;
	}

	@Override
	public void processEvent(PushEvent event) {
		PushLog.info(PushServiceManager.TAG, "processEvent() --> Bind a push message service.");
		this.manager.bindService2(this.context);
	}

}
