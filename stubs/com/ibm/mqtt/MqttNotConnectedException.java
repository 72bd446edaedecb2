// Stand-in for com.ibm.mqtt.MqttNotConnectedException of IBM's WebSphere MQTT client (wmqtt).
package com.ibm.mqtt;

public class MqttNotConnectedException extends MqttException {

    public MqttNotConnectedException(Throwable cause) {
        super(cause);
    }
}
