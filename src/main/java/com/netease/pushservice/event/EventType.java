package com.netease.pushservice.event;

/**
 * Events a client can listen to. The SERVICE_* names other than BIND/UNBOUND are the service's
 * system messages (MessageType service_connect ...) in upper case.
 */
public enum EventType {
	SERVICE_BIND, SERVICE_UNBOUND, SERVICE_CONNECT, SERVICE_DISCONNECT, SERVICE_CONNECT_FAILED,
	SERVICE_SEND_FAILED, SERVICE_HEARTBEAT_FAILED,
	REGISTER, BIND_ACCOUNT, CANCEL_BIND_ACCOUNT, SEND_MESSAGE, REPORT_INFORMATION, OFFLINE_MESSAGE
}
