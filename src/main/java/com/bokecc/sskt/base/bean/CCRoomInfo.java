package com.bokecc.sskt.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description of a room looked up by room id or class number: its id, name and description.
 */
public class CCRoomInfo {
    private String mRoomId;
    private String mName;
    private String mDesc;

    /**
     * Reads the "data" object of the room description answer: "roomId" (required), "name" and
     * "desc".
     */
    public CCRoomInfo(JSONObject json) throws JSONException {
        // getString throws JSONException when roomId is missing, so construction fails without an
        // id.
        mRoomId = json.getString("roomId");
        // optString gives an empty string, not null, when name or desc is absent.
        mName = json.optString("name");
        mDesc = json.optString("desc");
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getName() {
        return mName;
    }

    public String getDesc() {
        return mDesc;
    }
}
