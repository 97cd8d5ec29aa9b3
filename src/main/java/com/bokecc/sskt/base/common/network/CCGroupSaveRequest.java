/*
 * Saves a room's grouping with a POST. The type, status, room, session, account and live ids
 * travel as plain parameters, and toJsonArray turns the groups into a JSON array of group names
 * with member ids. The reply JSON goes to the callback unchanged.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.bean.CCGroupInfo;
import com.bokecc.sskt.base.bean.CCUser;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置分组信息
 */
public class CCGroupSaveRequest extends CCBaseRequest implements RequestListener {

    public CCGroupSaveRequest(int groupType, int groupStatus, String roomId,String sessionId,
                              String userId, String accountId, String liveId, List<CCGroupInfo> ccGroupInfos, CCRequestCallback<JSONObject> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("groupStatus", groupStatus);
        params.put("roomId", roomId);
        params.put("sessionId", sessionId);
        params.put("accountId", accountId);
        params.put("liveId", liveId);
        // toJsonArray returns null when any put fails, so the groups parameter is then null rather
        // than partly filled.
        params.put("groups", toJsonArray(ccGroupInfos));

        onPost(NetConfig.BASE_URL + "/cloudclass-core-api/api/room/group/save", params, this);
    }

    private JSONArray toJsonArray(List<CCGroupInfo> ccGroupInfos) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            for (CCGroupInfo ccGroupInfo:
                    ccGroupInfos) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("groupName", ccGroupInfo.getGroupName());
                List<CCUser> userList = ccGroupInfo.getUserList();
                JSONArray array = new JSONArray();
                for (int i = 0; i < userList.size(); i++) {
                    String userId = userList.get(i).getUserId();
                    array.put(userId);
                }
                // Example: a group named 2 with users u1 and u2 becomes {groupName: 2, userIds:
                // [u1, u2]}, with the ids kept in list order.
                jsonObject.put("userIds", array);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = null;
        }
        return jsonArray;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        return json;
    }

    @Override
    public boolean onHandleCode(int code, String response, Object responseObj) {
        return false;
    }

    @Override
    public void onRequestSuccess(Object result) {
        callback.onSuccess(result);
    }

    @Override
    public void onRequestFailed(int code, String errMsg) {
        callback.onFailure(code, errMsg);
    }
}
