package com.netease.pushservice.core;

/**
 * Kinds of push messages; the name is the topic (or the part after "domain/").
 * NetEasePushMessageService_V1.setReconnectData switches on the ordinals: bind 2, cancel_bindack 14,
 * broadcast 18, specify 19, attachment 22.
 */
public enum MessageType {
    register, registerack, bind, bindack, reg_bind, reportInfo, reportInfoack, ordinary, ordinaryack,
    verify, ping, pong, ack, cancel_bind, cancel_bindack, reconnect, reconnect2, reconnect2_ack,
    broadcast, specify, uninstall, uninstallack, attachment,
    service_connect, service_connect_failed, service_disconnect, service_send_failed
}
