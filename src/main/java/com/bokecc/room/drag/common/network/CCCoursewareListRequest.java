/*
 * Fetches the pages of one courseware item for a room, material id and nonce, and returns each
 * page as a CCCoursewareInfo tagged "add". The flow matches the history request: a GET with this
 * object as listener, a status check in onParserBody, and success or failure forwarded unchanged
 * to the callback.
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
 * 拉取课件列表
 */
public class CCCoursewareListRequest extends CCBaseRequest implements RequestListener {
    public CCCoursewareListRequest(String roomId, String materialId, String nonce, CCRequestCallback<List<CCCoursewareInfo>> callback) {
        super(callback);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("room_id", roomId);
        parameters.put("material_id", materialId);
        parameters.put("nonce", nonce);
        onGet("https://event.csslcloud.net/api/interact/detail", parameters, this);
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
        Tools.log("CCCoursewareListRequest:" + jsonBody.toString() + "\n");
        // A missing "status" reads as 0 and is therefore treated as success.
        int status = jsonBody.optInt("status");
        if (status == 0) {
            responseCode = 0;
            List<CCCoursewareInfo> ccCoursewareInfoList = new ArrayList<>();
            JSONObject dataObject = jsonBody.optJSONObject("data");
            // The pages sit under data.value here, not under data.snapshots. The code assumes both
            // "data" and "value" are present.
            JSONArray array = dataObject.optJSONArray("value");
            for (int i = 0; i < array.length(); i++) {
                // No element is filtered out. A non-object element gives null from optJSONObject
                // and is still wrapped, so the list length always equals the array length.
                JSONObject object = array.optJSONObject(i);
                // Every page gets the fixed type "add", where the history request takes the type
                // from each snapshot.
                CCCoursewareInfo ccCoursewareInfo = new CCCoursewareInfo("add", object);
                ccCoursewareInfoList.add(ccCoursewareInfo);
            }
            return ccCoursewareInfoList;
        } else {
            // On a non-zero status the server's "err_msg" is kept in responseMessage and the
            // method falls through to return null. responseCode is set only on the success path.
            responseMessage = jsonBody.optString("err_msg");
        }
        return null;
    }
}
