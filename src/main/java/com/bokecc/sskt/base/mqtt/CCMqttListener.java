/*
 * Callbacks a room's parsed MQTT messages are routed to, one per message kind; each receives the
 * relevant JSON piece, or only a timestamp for user list changes.
 */
package com.bokecc.sskt.base.mqtt;

import org.json.JSONArray;
import org.json.JSONObject;

public interface CCMqttListener {
    // 接收到来自wss的数据，转发给mqtt的时候对应的回调
    public void onClassSyncMessage(JSONObject class_message_seq);

    // 用户同步信息变化
    public void onUserSyncMessageReceived(long timestamp);

    // 文档同步信息变化，可指定
    public void onDocSyncMessageReceived(JSONObject data);

    // 文档同步信息变化
    public void onDocSyncMessageReceived(JSONArray page_change);

    // 推送dom更新
    void onDocDomOperationSync(JSONArray dom_operate_message);

    // 课件操作变化监听
    void onCourseware(String action, JSONObject jsonObject);

    void onInterlude(JSONObject jsonObject);
}
