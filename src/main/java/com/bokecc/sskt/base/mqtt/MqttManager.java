/*
 * Keeps one process-wide MQTT client for a room. creatConnect stores the listener and room id,
 * then on a new thread builds a TLS client on port 8883, connects, uploads the room token and
 * subscribes to the room topic. Each incoming payload is parsed as JSON and routed by its type
 * field to the matching CCMqttListener callback. publish sends QoS 2 messages to the same room
 * topic, and after an automatic reconnect the callback subscribes again with the stored room id.
 * release drops the singleton and disconnects its client off the calling thread.
 */
package com.bokecc.sskt.base.mqtt;

import android.text.TextUtils;

import com.bokecc.common.utils.Tools;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttManager {

    private final String TAG = MqttManager.class.getSimpleName();


    /**
     * Replaced on each creatConnect and set to null by disConnect; publish and subscribe do
     * nothing while it is null.
     */
    private MqttClient client;

    private MqttConnectOptions connOpts; // 连接参数设置类
    /**
     * Cleared by release, so the next getInstance builds a new manager.
     */
    private static MqttManager mInstance;

    /**
     * Field of the incoming JSON whose value picks the callback in messageArrived.
     */
    private final String keyType = "type";
    private final String notice_page_change = "notice_page_change";
    // 课程同步相关通知类型
    private final String notice_class_message_seq = "notice_class_message_seq";

    // 推送dom更新
    private final String notice_dom_operation_msg = "notice_dom_operate_message";

    /**
     * Set by creatConnect; every dispatch checks it for null before calling it.
     */
    private CCMqttListener mqttListener;

    /**
     * Room id from the latest creatConnect, reused to subscribe again after an automatic
     * reconnect.
     */
    private String mRoomId;

    private MqttCallbackExtended mqttCallbackExtended = new MqttCallbackExtended() {

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // Only reconnects subscribe here, because the first connect subscribes in
            // creatConnect; with a clean session the broker keeps no subscriptions across a
            // reconnect, so the room topic must be subscribed again.
            if (reconnect && mRoomId != null) {
                subscribe(mRoomId);
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            // Only logs; the automatic reconnect enabled in creatConnect handles recovery.
            Tools.log(TAG, cause.getMessage());
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            try {
                // The payload bytes are decoded with the platform default charset.
                String payload = new String(message.getPayload());
                Tools.log(TAG, "receive mqtt message \n" + payload);
                JSONObject jsonObject = new JSONObject(payload);
                // optString yields an empty string when type is missing, so the equals calls below
                // never see null, and such a message matches no branch and reaches no callback.
                String eventType = jsonObject.optString(keyType);

                // 监听课程属性变化，如锁定
                if (TextUtils.equals(eventType, notice_class_message_seq)) {
                    // A missing class_message_seq object reaches the listener as null.
                    JSONObject class_message_seq = jsonObject.optJSONObject("class_message_seq");
                    if (mqttListener != null) {
                        mqttListener.onClassSyncMessage(class_message_seq);
                    }
                } else if (TextUtils.equals(eventType, "list_sync")) {
                    //监听用户列表变化，如加入，离开，权限调整
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Like the getJSONObject call above, getLong throws when data or its timestamp
                    // is missing, which ends this message in the catch below with no callback.
                    long timestamp = data.getLong("timestamp");
                    if (mqttListener != null) {
                        mqttListener.onUserSyncMessageReceived(timestamp);
                    }
                }else if (TextUtils.equals(eventType, "doc_sync")) {
                    // This overload receives the whole data object, unlike the array form used for
                    // notice_page_change; a missing data object throws into the catch.
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (mqttListener != null) {
                        mqttListener.onDocSyncMessageReceived(data);
                    }
                }else if (jsonObject.optString("action").equals("avMedia")) {

                } else {
                    // Here eventType is none of the three types tested above.
                    if (eventType.equals(notice_page_change)) {
                        // optJSONArray gives null for a missing or non-array page_change, and that
                        // null is passed on; dom_operate_message below is handled the same way.
                        JSONArray pageChange = jsonObject.optJSONArray("page_change");
                        if (mqttListener != null) {
                            mqttListener.onDocSyncMessageReceived(pageChange);
                        }

                    }else if (eventType.equals(notice_dom_operation_msg)){
                        JSONArray notice_dom_operation_msg = jsonObject.optJSONArray("dom_operate_message");
                        if (mqttListener != null){
                            mqttListener.onDocDomOperationSync(notice_dom_operation_msg);
                        }
                    }else if ( // 课件操作：新建，删除，清空，移动，旋转，缩放，文本编辑
                            eventType.equals("add") ||
                            eventType.equals("delete") ||
                            eventType.equals("clear") ||
                            eventType.equals("move") ||
                            eventType.equals("rotate") ||
                            eventType.equals("scale") ||
                            eventType.equals("textEdited")
                    ) {
                        // The type string itself becomes the action, so a message of type move
                        // with a data object calls onCourseware("move", data); types outside this
                        // list reach no callback.
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (mqttListener != null) {
                            mqttListener.onCourseware(eventType, data);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or listener failure stops here, so one bad message does not throw back
                // into the Paho client.
                Tools.handleException(TAG, e);
                e.printStackTrace();
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }
    };


    /**
     * Created lazily on the first call and again after release has cleared it.
     */
    public static MqttManager getInstance() {
        if (mInstance == null) {
            mInstance = new MqttManager();
        }
        return mInstance;
    }

    private MqttManager() {
    }

    public void creatConnect(final String mqSendUrl, final String roomId, final String mqToken, CCMqttListener listener) {
        Tools.log(TAG, "createConnect?mqSendUrl=" + mqSendUrl + "&roomId=" + roomId);
        mqttListener = listener;
        mRoomId = roomId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 使用临时目录持久化消息
                    String tmpDir = System.getProperty("java.io.tmpdir");
                    // Paho keeps in-flight message state in files under this directory.
                    MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(tmpDir);

                    // 配置 MQTT 相关属性
                    connOpts = new MqttConnectOptions();
                    connOpts.setServerURIs(new String[]{MqttConfig.broker + mqSendUrl + ":8883"});
                    connOpts.setCleanSession(true); // 是否清除session
                    // Keep-alive interval in seconds.
                    connOpts.setKeepAliveInterval(100);

                    // In Paho, 4 selects MQTT 3.1.1.
                    connOpts.setMqttVersion(4); // 连接协议版本，默认 4
                    connOpts.setAutomaticReconnect(true); // 断线重连，默认 false
                    // MqttConfig.client_Id is fixed per process, so a client from an earlier join
                    // stops first; reconnecting under the same id, it would knock this one off.
                    disConnect();
                    client = new MqttClient(MqttConfig.broker + mqSendUrl + ":8883", MqttConfig.client_Id, dataStore);
                    // Set before connecting so connectComplete and messageArrived reach this
                    // manager from the first connection on.
                    client.setCallback(mqttCallbackExtended);
                    // 建立连接
                    if (doConnect()) {
                        // 连接成功后，首先上传token
                        isFirstPublish(mqToken);
                    }

                    // 订阅连接
                    subscribe(roomId);
                } catch (Exception e) {
                    // Only thrown exceptions land here; a failed doConnect returns false instead,
                    // the token upload is skipped, and the subscribe that follows returns false
                    // because the client is not connected.
                    Tools.handleException(e);
                }
            }
        }).start();
    }


    /**
     * 1.建立连接事件
     */
    private synchronized boolean doConnect() {
        // Returns false when there is no client or when connect throws; the exception is only
        // printed.
        if (null == client) {
            return false;
        }
        try {
            // Blocks the worker thread until the broker accepts or refuses the connection.
            client.connect(connOpts); // 连接
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * Clears the singleton at once and disconnects its client on a background thread. Exceptions
     * from disConnect are passed to Tools.handleException.
     */
    public void release() {
        // Captured before the field is cleared, so the background thread disconnects this
        // manager's client even if getInstance has built a new manager in the meantime.
        final MqttManager instance = mInstance;
        mInstance = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Tools.log(TAG, "release");
                    if (instance != null) {
                        instance.disConnect();
                    }
                } catch (Exception e) {
                    Tools.handleException(e);
                }
            }
        }).start();
    }


    /**
     * ========================================= 消息发送 ===============================================
     */

    public void publish(final String roomId, final String jsonData) {
        Tools.log(TAG, "publish?roomId=" + roomId + "&jsonData=" + jsonData);
        // jsonData must not be null, since getBytes runs before the try; the bytes use the
        // platform default charset.
        MqttMessage message = new MqttMessage(jsonData.getBytes());
        message.setQos(2); // 服务质量 0 最多一次，1 至少一次，2 恰好一次（推荐）
        try {
            if (client != null) {
                // The topic is the prefix plus the room id, so room 42 publishes to yunclass/42;
                // with no client nothing is sent and no error is raised.
                client.publish(MqttConfig.topic + roomId, message);
            }
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * 连接上后，首次向 $SYS/uploadToken 发布token，之后可发布消息
     */
    private void isFirstPublish(String mqToken) {


        MqttMessage message;
        try {
            if (client != null) {
                // The payload has the form {"token": mqToken, "type": "RW"}.
                JSONObject obj = new JSONObject();
                obj.put("token", mqToken);
                obj.put("type", "RW");
                message = new MqttMessage(obj.toString().getBytes());
                message.setQos(1);
                // waitForCompletion blocks this thread until the broker acknowledges the QoS 1
                // message or the wait fails, so the room subscribe in creatConnect runs only after
                // the upload has finished one way or the other.
                client.getTopic("$SYS/uploadToken").publish(message).waitForCompletion();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * =========================================  消息订阅 ===============================================
     */

    private boolean subscribe(String roomId) {
        // Needs a connected client; returns false otherwise, or when subscribe throws.
        if (client == null || !client.isConnected()) {
            return false;
        }
        try {
            // Subscribes at QoS 0 while publish sends at QoS 2; under MQTT the broker delivers at
            // the lower of the two.
            client.subscribe(MqttConfig.topic + roomId, 0);
        } catch (MqttException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A connected client is disconnected; then the client is closed, which also ends its automatic
     * reconnect cycle, and let go. A connect in progress finishes first, and leaving a room releases
     * twice, so the calls take turns.
     */
    private synchronized void disConnect() throws MqttException {
        if (client != null) {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
            client = null;
        }
    }

}
