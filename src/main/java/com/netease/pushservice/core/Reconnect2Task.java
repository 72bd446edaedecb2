/*
 * Runnable that sends a reconnect2 message with a null user, passing its user field as the message
 * argument.
 */
package com.netease.pushservice.core;

class Reconnect2Task implements Runnable {
    final NetEasePushMessageService_V1 service;
    final String user;

    Reconnect2Task(NetEasePushMessageService_V1 _service, String _user) {
        service = _service;
        user = _user;
    }

    @Override
    public void run() {
        service.sendMessage(MessageType.reconnect2, null, user);
    }
}
