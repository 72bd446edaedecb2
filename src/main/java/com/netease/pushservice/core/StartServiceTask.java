/*
 * Runnable that starts the version-1 push message service in the caller's own package and passes
 * the manager's current log level as the logLevel extra. Start failures, including security
 * exceptions, are logged and not rethrown. The manager queues this task when no service version of
 * at least 1 is found.
 */
package com.netease.pushservice.core;

import android.content.Context;
import android.content.Intent;

import base.common.android.util.PushLog;

class StartServiceTask implements Runnable {

	final PushServiceManager manager;
	final Context context;

	StartServiceTask(PushServiceManager m, Context ctx) {
		this.manager = m;
		this.context = ctx;
	}

	@Override
	public void run() {
		PushLog.debug(PushServiceManager.TAG, "startService() --> Start a push message service.");
		Intent intent = new Intent();
		intent.setAction("netease.pomelo.push.dl.new.messageservice_V1");
		intent.setPackage(context.getPackageName());
		intent.putExtra("logLevel", PushServiceManager.logLevel);
		try {
			context.startService(intent);
		} catch (SecurityException e) {
			PushLog.error(PushServiceManager.TAG, "start service error because of security Exception.");
		} catch (Exception e1) {
			PushLog.error(PushServiceManager.TAG, "start service error: " + e1);
		}
	}

}
