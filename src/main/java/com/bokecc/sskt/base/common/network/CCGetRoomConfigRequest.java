/*
 * Loads a room's configuration with a GET by roomId and maps the reply into one CCRoomConfig.
 * Integer switches count as on only when they equal 1. The version, practice and interactive parts
 * are always created and keep their defaults when absent, while the class-over countdown stays
 * null without its object. The result goes to ccRequestCallback, which this class keeps in its own
 * field and null-checks, because the constructor never sets the base callback.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCCountClassOverInfo;
import com.bokecc.sskt.base.bean.CCInteractiveInfo;
import com.bokecc.sskt.base.bean.CCPracticeInfo;
import com.bokecc.sskt.base.bean.CCRoomConfig;
import com.bokecc.sskt.base.bean.CCVersionInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配置信息获取接口
 */
public class CCGetRoomConfigRequest extends CCBaseRequest implements RequestListener {
    /**
     * Separate from the inherited callback, which stays null for this request.
     */
    private CCRequestCallback<CCRoomConfig> ccRequestCallback;

    public CCGetRoomConfigRequest( String roomid, CCRequestCallback<CCRoomConfig> ccRequestCallback){
        this.ccRequestCallback = ccRequestCallback;
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomid);
        // NetConfig.GET_ROOM_CONFIG is used as the full URL, where the other requests append a
        // path to BASE_URL.
        onGet(NetConfig.GET_ROOM_CONFIG, params, this);
    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        String background_url = json.optString("background_url");
        String background_color = json.optString("background_color");
        // Example: mirror_mode 1 gives true; 0, 2 or a missing key give false.
        boolean mirror = (json.optInt("mirror_mode") == 1) ? true:false;
        boolean autoUpMic = (json.optInt("auto_up") == 1) ? true : false;
        // A present non-object operate_settings makes optJSONObject return null, which reads
        // as off.
        boolean assistCamera = json.optJSONObject("operate_settings") != null && (json.optJSONObject("operate_settings").optInt("assistCamera") == 1);
        // True only when the key exists and its value is 1.
        boolean pipPermission = json.has("pic_in_pic_permission") && (json.optInt("pic_in_pic_permission") == 1);
        JSONObject operateSettings = json.optJSONObject("operate_settings");
        // Empty when operate_settings is absent; optString also gives an empty string when only
        // the angle key is missing.
        String cameraAngle = operateSettings != null ? operateSettings.optString("assistCameraAngle") : "";
        //版本信息-----start
        JSONObject versionTemp = json.optJSONObject("version_info");
        // Created even without version_info, so the config is always given a non-null version
        // whose fields keep their defaults.
        CCVersionInfo version_info = new CCVersionInfo();
        if(versionTemp != null) {
            version_info.setVersionCheck(versionTemp.optInt("version_check"));
            version_info.setUpdateDesc(versionTemp.optString("update_desc"));
        }
        //练习信息----start
        JSONObject practiceTemp = json.optJSONObject("practice_info");
        CCPracticeInfo practiceInfo = new CCPracticeInfo();
        if(practiceTemp != null) {
            practiceInfo.setStartTime(practiceTemp.optLong("start_time"));
            practiceInfo.setRoomPracticingStatus(practiceTemp.optInt("room_practicing_status"));
            practiceInfo.setTeacherSubUserId(practiceTemp.optString("teacher_sub_user_id"));
            practiceInfo.setStatus(practiceTemp.optInt("status"));
        }

        //赏猫粮-----start

        JSONObject interacData = json.optJSONObject("interactive_info");
        CCInteractiveInfo ccInteractiveInfo = new CCInteractiveInfo();
        if (interacData != null) {
            ccInteractiveInfo.setDice_activity_id(interacData.optString("dice_activity_id"));
            ccInteractiveInfo.setDice_activity_status(interacData.optInt("dice_activity_status"));
        }

        //赏猫粮-----end

        //倒计时下课 start

        JSONObject count_class_over = json.optJSONObject("count_class_over");
        // Unlike the other nested parts, this stays null when count_class_over is absent, so
        // readers of the config must check for null.
        CCCountClassOverInfo countClassOverInfo = null;
        if (count_class_over != null) {
            countClassOverInfo = new CCCountClassOverInfo();
            countClassOverInfo.setClassover_time_open(count_class_over.optInt("classover_time_open") == 1);
            countClassOverInfo.setClassover_time(count_class_over.optInt("classover_time"));
            countClassOverInfo.setClassover_tips(count_class_over.optString("classover_tips"));
            countClassOverInfo.setEnd_time(count_class_over.optLong("end_time"));
        }
        //倒计时下课 end

        JSONObject preview_document = json.optJSONObject("preview_document");


        CCRoomConfig ccRoomConfig = new CCRoomConfig();
        ccRoomConfig.setVersionInfo(version_info);
        ccRoomConfig.setPracticeInfo(practiceInfo);
        ccRoomConfig.setBackground_url(background_url);
        ccRoomConfig.setBackground_color(background_color);
        ccRoomConfig.setMirror(mirror);
        ccRoomConfig.setAutoUpMic(autoUpMic);
        ccRoomConfig.setAssistCamera(assistCamera);
        ccRoomConfig.setPipPermission(pipPermission);
        // whiteboard_type and group_status default to 0 when absent.
        ccRoomConfig.setWhiteboardType(json.optInt("whiteboard_type"));
        ccRoomConfig.setCameraAngle(cameraAngle);
        ccRoomConfig.setGroup_status(json.optInt("group_status"));
        ccRoomConfig.setcCInteractiveInfo(ccInteractiveInfo);
        ccRoomConfig.setCcCountClassOverInfo(countClassOverInfo);//倒计时下课
        ccRoomConfig.setPreview_document(preview_document);
        ccRoomConfig.setTranslate(json.optInt("translate") == 1);//在线翻译
        ccRoomConfig.setStream_separate(json.optInt("stream_separate") == 1);//流分离
        JSONObject logger_config = json.optJSONObject("logger_config");
        // Without logger_config the page change switch is never set and keeps CCRoomConfig's own
        // default.
        if (logger_config != null) {//页面跳转统计监控
            ccRoomConfig.setPage_change_switch(logger_config.optInt("page_change_switch") == 1);
        }
        ccRoomConfig.setSound_quality(json.optInt("sound_quality") == 1);
        return ccRoomConfig;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int code, String response, Object responseObj) {
        return false;
    }

    @Override
    public void onRequestSuccess(Object result) {
        Tools.log("DocHistoryRequest", "onRequestSuccess");
        if (ccRequestCallback != null){
            // The cast expects the CCRoomConfig that onParserBody returns.
            ccRequestCallback.onSuccess((CCRoomConfig)result);
        }
    }

    @Override
    public void onRequestFailed(int code, String message) {
        // The log tag is shared with the success path; only the code is logged, not the message.
        Tools.log("DocHistoryRequest", "onRequestFailed=" + code);
        if (ccRequestCallback != null){
            ccRequestCallback.onFailure(code, message);
        }
    }
}
