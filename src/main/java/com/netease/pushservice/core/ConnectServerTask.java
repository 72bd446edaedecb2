/*
 * Runnable that defers a service start: it keeps the Intent and start id it was given and, when
 * run, logs and passes both unchanged to the service's start method.
 */
package com.netease.pushservice.core;

import android.content.Intent;

import base.common.android.util.PushLog;

class ConnectServerTask implements Runnable {

	final NetEasePushMessageService_V1 service;
	final Intent intent;
	final int startId;

	ConnectServerTask(NetEasePushMessageService_V1 s, Intent i, int sid) {
		this.service = s;
		this.intent = i;
		this.startId = sid;
	}

	@Override
	public void run() {
		PushLog.info(NetEasePushMessageService_V1.LOG_TAG, "start to connect the server.");
		this.service.start(intent, startId);
	}

}
