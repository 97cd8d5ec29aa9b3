/*
 * Posts the state of a media item played in a room to the insert_media endpoint: its source, type,
 * playback position, status, file name, duration and id. The reply JSON reaches the callback
 * unchanged.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 播放课件
 */
public class CCInsertMediaRequest extends CCBaseRequest implements RequestListener {

    public CCInsertMediaRequest(String roomid, String src, int mediaType, long currentTime, int status, String fileName, long duration, String location, int type, int insertMediaType, CCRequestCallback<JSONObject> callback){
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", roomid);// 房间ID
        params.put("src", src);// 媒介源地址
        params.put("media_type", mediaType);// 媒介类型
        params.put("current_time", currentTime);// 当前时间
        params.put("status", status);// 状态
        params.put("filename", fileName);// 文件名
        params.put("time", duration);// 文件总时长
        // The location argument is sent under the mediaid key.
        params.put("mediaid", location);// 媒介ID
        // type is sent only when it is 0; for any other value the key is left out.
        if(type == 0){
            params.put("type", type);
        }
        params.put("insertMediaType", insertMediaType);// 插入媒介类型

        onPost(NetConfig.BASE_URL+"/api/v1/serve/insert_media", params, this);
    }

    @Override
    public boolean onHandleCode(int code, String response, Object responseObj) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        // Returns the JSON it is given, which after an OK result whose data is an object is that
        // inner object rather than the whole reply.
        return json;
    }

    @Override
    public void onRequestSuccess(Object result) {
        callback.onSuccess(result);
    }

    @Override
    public void onRequestFailed(int code, String message) {
        callback.onFailure(code, message);
    }
}
