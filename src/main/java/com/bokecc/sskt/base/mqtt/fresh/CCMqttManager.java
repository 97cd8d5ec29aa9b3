/*
 * Runs one MQTT connection authenticated by username and password. startConnect records the two
 * topics and the listener, then a worker thread replaces any old client with a new TLS client on
 * port 8883 and connects. Every connectComplete subscribes to to_frontend, each payload goes to
 * the listener as a string, and publish sends to to_backend. A sequence counter shared by connect
 * and disconnect lets only the latest request's worker act.
 */
package com.bokecc.sskt.base.mqtt.fresh;

import com.bokecc.common.utils.Tools;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

public class CCMqttManager {
    private final String TAG = CCMqttManager.class.getSimpleName();
    /**
     * Used both for the to_frontend subscription and for messages published to to_backend.
     */
    private final int qos = 2;

    private MqttClient client;
    private MqttConnectOptions connOpts; // 连接参数设置类
    /**
     * Bumped under the lock by each connect or disconnect request, and a worker proceeds only
     * while its captured value is still current. For example, startConnect takes 1 and disConnect
     * takes 2 before the first worker runs, so that worker sees 1 != 2 and returns, and only the
     * release happens.
     */
    private int connectSeq;

    private String to_backend;
    private String to_frontend;
    private CCMqttListener mqttListener;

    private static CCMqttManager mInstance;

    public static CCMqttManager getInstance() {
        if (mInstance == null) {
            mInstance = new CCMqttManager();
        }
        return mInstance;
    }

    private CCMqttManager() {

    }

    private MqttCallbackExtended mqttCallbackExtended = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // 连接之后才可以订阅
            try {
                // With a clean session the broker keeps no subscriptions, so this runs on every
                // connect, including automatic reconnects.
                client.subscribe(to_frontend, qos);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            Tools.log(TAG, cause.getMessage());
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            try {
                Tools.log(TAG, "messageArrived?topic=" + topic + "&message=" + message);
                String payload = new String(message.getPayload());
                // The listener must have been set by startConnect; the catch keeps any failure
                // from reaching the Paho client.
                mqttListener.messageArrived(payload);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Tools.log(TAG, "deliveryComplete?token=" + token);
        }
    };


    public void startConnect(String to_backend, String to_frontend, String mqSendUrl, String username, String password, CCMqttListener listener) {
        this.mqttListener = listener;
        this.to_backend = to_backend;
        this.to_frontend = to_frontend;
        creatConnect(mqSendUrl, username, password);
    }

    private void creatConnect(final String mqSendUrl, final String username, final String password) {
        final String clientId = getClientId();
        Tools.log(TAG, "createConnect?mqSendUrl=" + mqSendUrl + "&username=" + username + "&clientId=" + clientId);
        final int seq;
        synchronized (this) {
            seq = ++connectSeq;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding the lock for the whole attempt makes connect workers and disconnect
                // releases run one at a time.
                synchronized (CCMqttManager.this) {
                try {
                    if (seq != connectSeq) {
                        return;
                    }
                    releaseClient();
                    // 使用临时目录持久化消息
                    String tmpDir = System.getProperty("java.io.tmpdir");
                    MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(tmpDir);

                    String url = "ssl://" + mqSendUrl + ":8883";
                    // 配置 MQTT 相关属性
                    connOpts = new MqttConnectOptions();
                    connOpts.setCleanSession(true); // 是否清除session
                    connOpts.setAutomaticReconnect(true); // 断线重连，默认 false
                    connOpts.setMqttVersion(4); // 连接协议版本
                    connOpts.setConnectionTimeout(30);
                    connOpts.setKeepAliveInterval(30);

                    //可选一致才可以连接
                    connOpts.setUserName(username);
                    // A null password throws here, inside the try, and is reported through onError
                    // with code -1.
                    connOpts.setPassword(password.toCharArray());

                    client = new MqttClient(url, clientId, dataStore);
                    client.setCallback(mqttCallbackExtended);

                    // 建立连接
                    client.connect(connOpts);
                } catch (Exception e) {
                    e.printStackTrace();
                    mqttListener.onError(-1, "" + e.getMessage());
                }
                }
            }
        }).start();
    }

    private void releaseClient() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // close has its own try so it still runs when disconnect fails, and the field is cleared
        // either way.
        try {
            client.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        client = null;
    }

    /**
     * 生成clientId
     */
    private String getClientId() {
        // Each call builds a new id from the current time plus Tools.getRandom(6), so every
        // connect attempt gets its own id.
        return "GID_hdb_class@@@Android_" + System.currentTimeMillis() + Tools.getRandom(6);
    }


    /**
     * 消息发送
     */
    public boolean publish(String jsonData) {
        try {
            Tools.log(TAG, "publish?jsonData=" + jsonData);
            // Returns true only when a connected client accepted the message; no client, a
            // disconnected one or an MqttException gives false. Messages are not retained.
            if (client != null && client.isConnected()) {
                client.publish(to_backend, jsonData.getBytes(), qos, false);
                return true;
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Takes a new sequence number so any connect whose worker has not started gives up, then
     * releases the client on a background thread.
     */
    public void disConnect() {
        final int seq;
        synchronized (this) {
            seq = ++connectSeq;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (CCMqttManager.this) {
                    if (seq == connectSeq) {
                        releaseClient();
                    }
                }
            }
        }).start();
    }

}
