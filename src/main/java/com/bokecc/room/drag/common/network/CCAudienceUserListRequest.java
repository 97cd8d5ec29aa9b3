/*
 * Fetches a room's audience list together with audience counts by quality, and hands a
 * CCAudienceUserInfo to the caller's callback. The constructor builds the roomId query and issues
 * a GET under the client's base URL, registering this object as its own listener. onParserBody
 * turns the JSON body into the model, while onRequestSuccess and onRequestFailed pass the outcome
 * straight on to the callback; cancellation is ignored.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.room.drag.model.CCAudienceUserInfo;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.UserSetting;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCAudienceUserListRequest extends CCBaseRequest implements RequestListener {
    public CCAudienceUserListRequest(String roomId, CCRequestCallback<CCAudienceUserInfo> callback) {
        super(callback);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("roomId", roomId);
        onGet(CCAtlasClient.getInstance().getBaseUrl() + "/cloudclass-core-api/api/user/audiences", parameters, this);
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
    public Object onParserBody(JSONObject jsonBody) throws JSONException {
        // The body must carry an "l" array and an "n" object. getJSONArray and getJSONObject throw
        // JSONException when either is missing, so a partial body fails parsing instead of
        // producing an empty list.
        JSONArray users_arr = jsonBody.getJSONArray("l");
        ArrayList<CCUser> users = new ArrayList<>();
        for (int i = 0; i < users_arr.length(); i++) {
            JSONObject u_object = users_arr.getJSONObject(i);

            // Each entry uses short keys: "i" for the id, "n" for the name, "r" for the role
            // string and "p" for the platform. optString and optInt give "" or 0 when a key is
            // absent, so an entry without "p" gets platform 0.
            String userId = u_object.optString("i");
            String userName = u_object.optString("n");
            String userRole = u_object.optString("r");
            int platForm = u_object.optInt("p");

            CCUser ccUser = new CCUser();
            ccUser.setUserId(userId);
            ccUser.setUserName(userName);
            // The role arrives as text and is mapped through CCAtlasClient.getRoleInt to the int
            // form that CCUser stores.
            ccUser.setUserRole(CCAtlasClient.getRoleInt(userRole));
            ccUser.setPlatForm(platForm);

            UserSetting userSetting = new UserSetting();
            // Unlike the other fields, the "s" settings object and its "chat" boolean are read
            // strictly, so a single entry without them aborts the parse of the whole list.
            JSONObject setting_object = u_object.getJSONObject("s");
            boolean allowChat = setting_object.getBoolean("chat");
            userSetting.setAllowChat(allowChat);
            ccUser.setUserSetting(userSetting);

            users.add(ccUser);
        }

        // "n" holds the audience counts split by quality under the keys "l", "m" and "h"; a
        // missing key counts as 0.
        JSONObject object1 = jsonBody.getJSONObject("n");
        int lowQualityNum = object1.optInt("l");
        int midQualityNum = object1.optInt("m");
        int highQualityNum = object1.optInt("h");


        CCAudienceUserInfo ccAudienceUserInfo = new CCAudienceUserInfo();
        ccAudienceUserInfo.setUsers(users);
        ccAudienceUserInfo.setAuLowNum(lowQualityNum);
        ccAudienceUserInfo.setAuMiddleNum(midQualityNum);
        ccAudienceUserInfo.setAuHighNum(highQualityNum);
        return ccAudienceUserInfo;
    }
}
