/*
 * Runnable that calls the service's doConnectionLostWork, so connection-lost handling can be
 * scheduled.
 */
package com.netease.pushservice.core;

class LoopTask implements Runnable {
    final NetEasePushMessageService_V1 service;

    LoopTask(NetEasePushMessageService_V1 _service) {
        service = _service;
    }

    @Override
    public void run() {
        service.doConnectionLostWork();
    }

}
