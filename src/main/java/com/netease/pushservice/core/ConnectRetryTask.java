/*
 * Runnable that logs under the receiver's tag and asks the receiver's outer service to try
 * connecting again.
 */
package com.netease.pushservice.core;

import base.common.android.util.PushLog;

class ConnectRetryTask implements Runnable {

	final NetEasePushMessageService_V1.NetworkConnectionReceiver connector;

	ConnectRetryTask(NetEasePushMessageService_V1.NetworkConnectionReceiver c_) {
		this.connector = c_;
	}

	@Override
	public void run() {
		PushLog.info(this.connector.LOG_TAG, "try to connect.");
		this.connector.outer.tryToConnect();
	}

}
