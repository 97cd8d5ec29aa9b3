/*
 * Receives raw message strings and connection errors from CCMqttManager.
 */
package com.bokecc.sskt.base.mqtt.fresh;

public interface CCMqttListener {
    void messageArrived(String message);

    void onError(int code, String message);
}
