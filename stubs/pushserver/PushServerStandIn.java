// Stand-in for the push service's server (not published): an embedded MQTT broker that answers the device as the
// push service (com.netease.pushservice) expects.
package pushserver;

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
 * Push server on 127.0.0.1 for one app's domain and key: an embedded MQTT broker (moquette) that answers register,
 * bind/reg_bind and ping as the service expects ("domain/registerack", "domain/bindack" with code 200 and the
 * request's msgId; "pong"; a register for another domain or with another appKey gets code 401) and records what
 * the device sends ("topic payload").
 */
public class PushServerStandIn extends AbstractInterceptHandler {

    public final List<String> received = new CopyOnWriteArrayList<>();
    public final int port;
    private final String domain, key;
    private Server broker;

    /** Starts on a free port, serving that domain under that app key. */
    public PushServerStandIn(String domain, String key) throws IOException {
        this.domain = domain;
        this.key = key;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        start();
    }

    private void start() throws IOException {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(props), Collections.singletonList(this));
    }

    public void stop() {
        broker.stopServer();
    }

    public void publish(String topic, String payload) {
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
        String to = topic.contains("/") ? topic.substring(0, topic.indexOf('/')) : null;
        String answer = topic.endsWith("/register") ? "/registerack"
                : topic.endsWith("/bind") || topic.endsWith("/reg_bind") ? "/bindack" : null;
        boolean refused = topic.endsWith("/register") && !(domain.equals(to) && key.equals(field(payload, "appKey")));
        if (topic.equals("ping")) {
            publish("pong", "{}");
        } else if (answer != null) {
            publish(to + answer, "{\"code\":" + (refused ? 401 : 200) + ",\"msgId\":\"" + field(payload, "msgId") + "\"}");
        }
    }

    private static String field(String json, String name) {
        return json.replaceAll(".*\"" + name + "\":\"([^\"]*)\".*", "$1");
    }

    @Override
    public void onSessionLoopError(Throwable error) {
    }
}
