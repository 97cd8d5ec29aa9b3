/*
 * Fetches the grouping of a room for an account with a GET. It parses the reply into a
 * CCGroupListInfo that holds the group type and, when present, one CCGroupInfo per group with its
 * member ids.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.bean.CCGroupInfo;
import com.bokecc.sskt.base.bean.CCGroupListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取分组信息
 */
public class CCGroupInfosRequest extends CCBaseRequest implements RequestListener {

    public CCGroupInfosRequest(String roomId, String accountId, CCRequestCallback<CCGroupListInfo> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("accountId", accountId);
        onGet(NetConfig.BASE_URL + "/cloudclass-core-api/api/room/group/infos", params, this);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        CCGroupListInfo ccGroupListInfo = new CCGroupListInfo();
        ccGroupListInfo.setGroupdType(json.optInt("groupType"));
        JSONArray jsonArray = json.optJSONArray("groups");
        // Without a groups array, setGroups is not called and the list info keeps only its group
        // type.
        if (jsonArray != null) {
            List<CCGroupInfo> groups = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry must be an object: optJSONObject returns null otherwise, and the next
                // lines then throw.
                JSONObject jsonObject  = jsonArray.optJSONObject(i);
                CCGroupInfo ccGroupInfo = new CCGroupInfo();
                // groupName arrives as text and must parse as an int, so "3" gives 3, while an
                // empty or non-numeric name throws NumberFormatException out of onParserBody.
                ccGroupInfo.setGroupName(Integer.parseInt(jsonObject.optString("groupName")));
                JSONArray array = jsonObject.optJSONArray("userIds");
                if (array != null) {
                    List<String> users = new ArrayList<>();
                    for (int j = 0; j < array.length(); j++) {
                        // optString converts ids that are not strings, so a numeric 42 becomes
                        // "42".
                        String userId = array.optString(j);
                        users.add(userId);
                    }
                    ccGroupInfo.setUserIds(users);
                }
                groups.add(ccGroupInfo);
            }
            ccGroupListInfo.setGroups(groups);
        }
        return  ccGroupListInfo;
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
