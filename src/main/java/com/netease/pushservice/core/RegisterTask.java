/*
 * Runnable that register2 hands to the executor, so a prebuilt register message for one user is
 * sent through the outer object's service.
 */
package com.netease.pushservice.core;

class RegisterTask implements Runnable {
    final MessageServiceImpl outer;
    final String message;
    final String user;

    RegisterTask(MessageServiceImpl _outer, String _user,
                 String _message) {
        outer = _outer;
        user = _user;
        message = _message;
    }

    @Override
    public void run() {
        outer.service.sendMessage(MessageType.register, user, message);
    }
}
