// Stand-in for com.ibm.mqtt.MqttSimpleCallback of IBM's WebSphere MQTT client (wmqtt).
package com.ibm.mqtt;

public interface MqttSimpleCallback {

    void connectionLost() throws Exception;

    void publishArrived(String topic, byte[] payload, int qos, boolean retained) throws Exception;
}
