// Stand-in for com.ibm.mqtt.MqttException of IBM's WebSphere MQTT client (wmqtt, not served by a registry).
package com.ibm.mqtt;

public class MqttException extends Exception {

    public MqttException(Throwable cause) {
        super(cause);
    }
}
