// Stand-in for com.ibm.mqtt.MqttClient of IBM's WebSphere MQTT client (wmqtt, not served by a registry):
// hands the calls on to Eclipse Paho (org.eclipse.paho.client.mqttv3). The push server delivers to the
// connection what is meant for the device; on a standard broker the connection subscribes to all topics.
package com.ibm.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient implements IMqttClient, MqttCallback {

    private static final String TAG = "MqttClient";

    private final String serverUri;
    private org.eclipse.paho.client.mqttv3.MqttClient client;
    private MqttSimpleCallback callback;

    private MqttClient(String serverUri) {
        this.serverUri = serverUri;
    }

    /**
     * @param connection "tcp://host@port" (or "tcp://host:port")
     * @param persistence the wmqtt persistence; messages in flight are kept in memory here
     */
    public static IMqttClient createMqttClient(String connection, Object persistence) throws MqttException {
        if (!connection.startsWith("tcp://")) {
            throw new MqttException(new IllegalArgumentException(connection));
        }
        return new MqttClient(connection.replace('@', ':'));
    }

    @Override
    public void connect(String clientId, boolean cleanStart, short keepAlive, String willTopic, int willQos,
            String willMessage, boolean willRetain) throws MqttException {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(cleanStart);
        options.setKeepAliveInterval(keepAlive);
        if (willTopic != null) {
            options.setWill(willTopic, willMessage.getBytes(), willQos, willRetain);
        }
        try {
            if (client == null) {
                client = new org.eclipse.paho.client.mqttv3.MqttClient(serverUri, clientId, new MemoryPersistence());
                client.setCallback(this);
            }
            client.connect(options);
            // In this stub, connecting also subscribes to every topic at QoS 1, unlike the wmqtt
            // client, whose connect subscribes to nothing; each reconnect on the same object
            // repeats the subscription.
            client.subscribe("#", 1);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    @Override
    public void registerSimpleHandler(MqttSimpleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
        if (!isConnected()) {
            throw new MqttNotConnectedException(null);
        }
        try {
            client.publish(topic, payload, qos, retained);
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw e.getReasonCode() == org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_NOT_CONNECTED
                    ? new MqttNotConnectedException(e) : new MqttException(e);
        }
    }

    @Override
    public void disconnect() throws MqttPersistenceException {
        try {
            if (client != null) {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            }
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttPersistenceException(e);
        } finally {
            client = null;
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        try {
            callback.connectionLost();
        } catch (Exception e) {
            Log.e(TAG, "connectionLost handler failed", e);
        }
    }

    /** A handler that throws does not drop the connection: the message is logged and acknowledged. */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            callback.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
        } catch (Exception e) {
            Log.e(TAG, "message on " + topic + " not handled", e);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
