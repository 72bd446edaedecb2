/*
 * Runnable that logs a connection attempt and then calls the service's tryToConnect, so connecting
 * can be handed to an executor.
 */
package com.netease.pushservice.core;

import push.client.util.common.LogUtil;

class ConnectTask implements Runnable {
    final NetEasePushMessageService_V1 service;

    ConnectTask(NetEasePushMessageService_V1 _service) {
        service = _service;
    }

    @Override
    public void run() {
        LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, "try to connect.");
        service.tryToConnect();
    }

}
