/*
 * Runnable that cancelBind2 hands to the executor, so a prebuilt cancel_bind message for one user
 * is sent through the outer object's service off the calling thread.
 */
package com.netease.pushservice.core;

class CancelBindTask implements Runnable {
    final MessageServiceImpl outer;
    final String user;
    final String message;

    CancelBindTask(MessageServiceImpl _outer, String _user,
                   String _message) {
        outer = _outer;
        user = _user;
        message = _message;
    }

    @Override
    public void run() {
        outer.service.sendMessage(MessageType.cancel_bind, user,
                message.toString());
    }
}
