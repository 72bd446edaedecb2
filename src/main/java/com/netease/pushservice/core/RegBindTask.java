/*
 * Runnable that bindAccount2 hands to the executor, so a prebuilt reg_bind message for one user is
 * sent through the outer object's service.
 */
package com.netease.pushservice.core;

class RegBindTask implements Runnable {
    final MessageServiceImpl outer;
    final String user;
    final String message;

    RegBindTask(MessageServiceImpl _outer, String _user,
                String _message) {
        outer = _outer;
        user = _user;
        message = _message;
    }

    @Override
    public void run() {
        outer.service
                .sendMessage(MessageType.reg_bind, user, message);
    }
}
