/*
 * Runnable that sends one heartbeat by calling the service's sendHeartBeat.
 */
package com.netease.pushservice.core;

class RestartTask implements Runnable {
    final NetEasePushMessageService_V1 service;

    RestartTask(NetEasePushMessageService_V1 _service) {
        service = _service;
    }

    @Override
    public void run() {
        service.sendHeartBeat();
    }

}
