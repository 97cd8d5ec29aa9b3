/*
 * Paho callback that acts only on incoming messages: each payload is decoded as a string, parsed
 * as JSON and handed to the registered OnMessageArrivedListener, while the connect, loss and
 * delivery callbacks do nothing.
 */
package com.bokecc.sskt.base.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttCallbackBus implements MqttCallbackExtended {

    private OnMessageArrivedListener mOnMessageArrivedListener;

    @Override
    public void connectComplete(boolean b, String s) {

    }

    @Override
    public void connectionLost(Throwable throwable) {

    }

    @Override
    public void messageArrived(String s, MqttMessage mqttMessage) {
        Log.i("ContentValues", "messageArrived: " + mqttMessage.toString());

        JSONObject jsonObject;
        try {
            // A payload that is not a JSON object throws JSONException, which is only printed, and
            // the listener is not called for that message.
            jsonObject = new JSONObject( new String(mqttMessage.getPayload()) );

            // With no listener set, parsed messages are dropped.
            if (mOnMessageArrivedListener != null) {
                mOnMessageArrivedListener.messageArrivedToMQTT(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

    }

    public void setOnMessageArrivedListener(OnMessageArrivedListener listener) {
        this.mOnMessageArrivedListener = listener;
    }

    public interface OnMessageArrivedListener{
        void messageArrivedToMQTT(JSONObject jsonObject);
    }
}
