/*
 * Checks the server for a newer Android app version. Constructing the object sends a GET to the
 * update path right away, with the client type and the current version name, and the object itself
 * acts as the RequestListener. A body with code 20 becomes an UpdateInfo, which goes to
 * callback.onSuccess; failures go to callback.onFailure with their code and message.
 */
package com.bokecc.sskt.base.common.network;

import android.app.Activity;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.UpdateInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public  class UpdateRequest extends CCBaseRequest implements RequestListener {

    public UpdateRequest(Activity activity, CCRequestCallback<UpdateInfo> callback){
        super(activity, callback);
        Map<String ,Object > map = new HashMap<>();
        map.put("client_type","android");
        map.put("version", Tools.getVersionName());
        // Sent from the constructor, so creating an UpdateRequest is enough to start the check.
        onGet(NetConfig.BASE_URL+NetConfig.update,map,this);
    }

    @Override
    public Object onParserBody(JSONObject body) {
        Object result = null;
        if(body != null){
            // optInt returns 0 when "code" is absent, so a missing code, like any value other than
            // 20, yields a null result. The "update_info" field fills setUpdate_infos.
            if(body.optInt("code") == 20){
                UpdateInfo updateInfo = new UpdateInfo();
                updateInfo.setIs_force(body.optBoolean("is_force"));
                updateInfo.setVersion(body.optString("version"));
                updateInfo.setUpdate_infos(body.optString("update_info"));
                updateInfo.setUrl(body.optString("url"));
                result = updateInfo;
            }
        }
        return result;
    }

    @Override
    public void onRequestSuccess(Object o) {
        callback.onSuccess(o);
    }

    @Override
    public void onRequestFailed(int i, String s) {
        callback.onFailure(i, s);
    }
    @Override
    public boolean onHandleCode(int i, String s, Object o) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
