/*
 * Loads the snapshot history of a live session's courseware for a room and live id, and delivers
 * it as a list of CCCoursewareInfo. The constructor issues a GET with room_id and live_id and
 * registers this object as the listener. onParserBody checks the body's status and builds the
 * list, and the success and failure hooks forward the outcome to the callback.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCCoursewareInfo;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取历史课件
 *
 */
public class CCCoursewareHistoryRequest extends CCBaseRequest implements RequestListener {

    /**
     * The log tag is the class's simple name and is used by the body dump in onParserBody.
     */
    private final String TAG = CCCoursewareHistoryRequest.class.getSimpleName();

    public CCCoursewareHistoryRequest(String roomId, String liveId, CCRequestCallback<List<CCCoursewareInfo>> callback) {
        super(callback);

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("room_id", roomId);
        parameters.put("live_id", liveId);
        onGet("https://event.csslcloud.net/api/interact/snapshot", parameters, this);
    }

    @Override
    public void onRequestSuccess(Object result) {
        callback.onSuccess(result);
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        callback.onFailure(errorCode, errorMsg);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String responseMessage, Object responseData) {
        return false;
    }

    @Override
    public List<CCCoursewareInfo> onParserBody(JSONObject jsonBody) {
        Tools.log(TAG, "CCCoursewareHistoryRequest:" + jsonBody.toString() + "\n");
        // optInt returns 0 when "status" is absent, so a body without a status is handled the same
        // way as a successful one.
        int status = jsonBody.optInt("status");
        if (status == 0) {
            // The inherited responseCode is set to 0 only on the success path. The else branch
            // leaves it unchanged and stores the server's "err_msg" in responseMessage instead.
            responseCode = 0;
            List<CCCoursewareInfo> ccCoursewareInfoList = new ArrayList<>();
            JSONObject dataObject = jsonBody.optJSONObject("data");
            // The success branch relies on "data" holding a "snapshots" array, because both values
            // are dereferenced directly.
            JSONArray array = dataObject.optJSONArray("snapshots");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Elements that are not objects, or that have no "value" object, are skipped, so
                // the list can be shorter than the array.
                if (object != null) {
                    JSONObject valueObject = object.optJSONObject("value");
                    if (valueObject != null) {
                        // Each kept entry becomes a CCCoursewareInfo built from the snapshot's
                        // "type" string and its inner "data" object. That inner object is null
                        // when the key is absent.
                        String type = valueObject.optString("type");
                        JSONObject dataValObject = valueObject.optJSONObject("data");
                        CCCoursewareInfo ccCoursewareInfo = new CCCoursewareInfo(type, dataValObject);
                        ccCoursewareInfoList.add(ccCoursewareInfo);
                    }
                }
            }
            return ccCoursewareInfoList;
        } else {
            responseMessage = jsonBody.optString("err_msg");
        }
        // Reached only when the status is non-zero, so in that case the result is null.
        return null;
    }
}
