package com.netease.pushservice.core;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in push server on 127.0.0.1: an embedded MQTT broker (moquette) that answers register,
 * bind/reg_bind and ping as the service expects ("domain/registerack", "domain/bindack" with code 200
 * and the request's msgId; "pong") and records what the device sends ("topic payload").
 */
class PushServerStandIn extends AbstractInterceptHandler {

    final List<String> received = new CopyOnWriteArrayList<>();
    final int port;
    private Server broker;

    PushServerStandIn() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        start();
    }

    void start() throws IOException {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(props), Collections.singletonList(this));
    }

    void stop() {
        broker.stopServer();
    }

    void publish(String topic, String payload) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "server");
    }

    @Override
    public String getID() {
        return "push-server";
    }

    @Override
    public void onPublish(InterceptPublishMessage msg) {
        if ("server".equals(msg.getClientID())) {
            return;
        }
        String topic = msg.getTopicName();
        String payload = msg.getPayload().toString(StandardCharsets.UTF_8);
        received.add(topic + " " + payload);
        String domain = topic.contains("/") ? topic.substring(0, topic.indexOf('/')) : null;
        String answer = topic.endsWith("/register") ? "/registerack"
                : topic.endsWith("/bind") || topic.endsWith("/reg_bind") ? "/bindack" : null;
        if (topic.equals("ping")) {
            publish("pong", "{}");
        } else if (answer != null) {
            publish(domain + answer, "{\"code\":200,\"msgId\":\"" + payload.replaceAll(".*\"msgId\":\"([^\"]*)\".*", "$1") + "\"}");
        }
    }

    @Override
    public void onSessionLoopError(Throwable error) {
    }
}
