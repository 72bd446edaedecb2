/*
 * Runnable that disconnects the given service and then releases its wake lock, in that order.
 */
package com.netease.pushservice.core;

class ServiceInitTask implements Runnable {

	final NetEasePushMessageService_V1 service;

	ServiceInitTask(NetEasePushMessageService_V1 s) {
		this.service = s;
	}

	@Override
	public void run() {
		this.service.disconnect();
		this.service.releaseWakeLock();
	}

}
