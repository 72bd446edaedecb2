// Stand-in for com.ibm.mqtt.IMqttClient of IBM's WebSphere MQTT client (wmqtt): the members the push
// service calls.
package com.ibm.mqtt;

public interface IMqttClient {

    void connect(String clientId, boolean cleanStart, short keepAlive, String willTopic, int willQos,
            String willMessage, boolean willRetain) throws MqttException;

    boolean isConnected();

    void registerSimpleHandler(MqttSimpleCallback callback);

    void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException;

    void disconnect() throws MqttPersistenceException;
}
