package com.bokecc.sskt.base;

import android.text.TextUtils;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCCoursewareInfo;
import com.bokecc.sskt.base.bean.CCDiceInfo;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCSendDrawBean;
import com.bokecc.sskt.base.bean.CCSendPageChangeBean;
import com.bokecc.sskt.base.bean.CCStartBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.NamedInfo;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.CCOnCoursewareListener;
import com.bokecc.sskt.base.callback.IMServerListener;
import com.bokecc.sskt.base.common.log.CCYktLogManager;
import com.bokecc.sskt.base.common.network.CCKeyRewardRequest;
import com.bokecc.sskt.base.common.network.CCRewardRequest;
import com.bokecc.sskt.base.common.util.ObjectHelper;
import com.bokecc.sskt.base.common.util.ToolsTemp;
import com.bokecc.sskt.base.doc.DrawBaseBean;
import com.bokecc.sskt.base.doc.LinePoint;
import com.bokecc.sskt.base.im.CCIMManager;
import com.bokecc.sskt.base.im.http.CCIMCallback;
import com.bokecc.sskt.base.im.http.CCRequestCallback;
import com.bokecc.sskt.base.im.listener.CCPracticeListener;
import com.bokecc.sskt.base.listener.CCInteractListener;
import com.bokecc.sskt.base.mqtt.fresh.CCGetMqttTokenRequest;
import com.bokecc.sskt.base.mqtt.fresh.CCMqttInfo;
import com.bokecc.sskt.base.push.CCSocketManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client facade for classroom interaction. Roll call, voting, rewards and whiteboard strokes go
 * through CCSocketManager, while courseware and page-change messages go through CCIMManager.
 */
public final class CCAtlasClient {
    /**
     * Fetches an MQTT token and connects the courseware IM channel.
     */
    private void startConnectSocket(String token, String roomId) {
        new CCGetMqttTokenRequest(token, roomId, new com.bokecc.sskt.base.common.network.CCRequestCallback<CCMqttInfo>() {
            @Override
            public void onSuccess(CCMqttInfo ccMqttInfo) {
                // The IM channel is opened with the token from this reply. Listeners are
                // registered only after initCCIM, so nothing is wired up if the token request
                // fails.
                CCIMManager.getInstance().initCCIM(ccMqttInfo.getIm_token(), mInteractBean.getUserId(), "", "", "class-hdb", "hdb_operate",new JSONArray(), callback);
                initIMListener();

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure only a log line is written. No retry is made, and no listener is
                // told.
                Tools.log("CCAtlasClient", "CCGetMqttTokenRequest onFailure:" + errorMsg + ",errorCode:" + errorCode);

            }

        });
    }

    /**
     * Init  IM  Listener
     */
    private void initIMListener() {
        //whiteboard course message receiver listening
        CCIMManager.getInstance().setOnIMListener(new CCIMCallback() {
            @Override
            public void onResponse(final Object response) {
                // Listener callbacks run on the UI thread. Parsing happens there as well.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // optString returns an empty string, not null, when "data" is absent.
                            // Parsing it then throws, and the catch below drops the message
                            // without reaching the listener.
                            String dataStr = jsonObject.optString("data");
                            Tools.log("CCAtlasClient", "CCCoursewareIM:" + dataStr + "\n");
                            if (dataStr == null) {
                                return;
                            }

                            JSONObject jsonObject1 = new JSONObject(dataStr);

                            JSONObject jsonObject2 = jsonObject1.optJSONObject("value");
                            if (jsonObject2!= null) {
                                final String type = jsonObject2.optString("type");
                                JSONObject dataJsonObject = jsonObject2.optJSONObject("data");
                                // type comes from optString, so it is never null. A message
                                // without a type goes to the item branch with an empty type.
                                if (type.equals("detail")) {
                                    final String courseid = jsonObject2.optString("courseid");
                                    final String nonce = jsonObject2.optString("nonce");
                                    final int isclean = jsonObject2.optInt("isclean");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (coursewareListener != null) {
                                                // Only isclean == 2 means clean. Any other value,
                                                // including a missing field read as 0, loads without
                                                // cleaning.
                                                boolean isClean = isclean == 2 ? true : false;
                                                coursewareListener.loadCourseware(courseid, nonce, isClean);
                                            }
                                        }
                                    });
                                } else {
                                    // dataJsonObject is null when "data" is absent or not an
                                    // object, and it is passed on as is.
                                    final CCCoursewareInfo coursewareInfo = new CCCoursewareInfo(type, dataJsonObject);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (coursewareListener != null) {
                                                coursewareListener.receiveCoursewareItem(coursewareInfo);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
         //IM connection state listener
        CCIMManager.getInstance().setSocketListener(new com.bokecc.sskt.base.im.listener.CCSocketListener() {
            @Override
            public void onConnect() {
                Tools.log("CCAtlasClient", "CCCoursewareIM:onConnect");
                // Each connection state is forwarded to mIMServerListener when one is set and is
                // always logged with its own code.
                if (mIMServerListener != null) {
                    mIMServerListener.onIMConnect();
                }
                CCYktLogManager.imLog(200, "", "");
            }

            @Override
            public void onReconnect() {
                Tools.log("CCAtlasClient", "CCCoursewareIM:onReconnect");
                if (mIMServerListener != null) {
                    mIMServerListener.onIMReconnect();
                }
                CCYktLogManager.imLog(201, "", "");

            }

            @Override
            public void onReconnecting() {
                Tools.log("CCAtlasClient", "CCCoursewareIM:onReconnecting");
                if (mIMServerListener != null) {
                    mIMServerListener.onIMReconnecting();
                }
                CCYktLogManager.imLog(402, "", "");

            }

            @Override
            public void onDisconnect() {
                Tools.log("CCAtlasClient", "CCCoursewareIM:onDisconnect");
                if (mIMServerListener != null) {
                    mIMServerListener.onIMDisconnect();
                }
                CCYktLogManager.imLog(401, "", "");

            }
        });
        //1v1 Receive bluetooth pen drawing message listener.
        CCIMManager.getInstance().setPracticeListener(new CCPracticeListener() {
            @Override
            public void onDraw(String data) {
                final String drawData = data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (practiceListener != null) {
                            practiceListener.onDraw(drawData);
                        }
                    }
                });
            }

            @Override
            public void pageChange(String data) {
                final String changeData = data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (practiceListener != null) {
                            practiceListener.pageChange(changeData);
                        }
                    }
                });
            }

            // Dice events are not posted to the UI thread. They reach interactListener on
            // whichever thread the IM manager calls back on.
            @Override
            public void onDiceStart(CCDiceInfo ccDiceInfo) {
                if (interactListener != null) {
                    interactListener.onDiceStart(ccDiceInfo);
                }

            }

            @Override
            public void onDiceResult(CCDiceInfo ccDiceInfo) {
                if (interactListener != null) {
                    interactListener.onDiceResult(ccDiceInfo);
                }

            }
        });
    }

    /**
     * Check to roll call, students whether you can roll call.
     *
     * @return Can i roll call or not
     */
    public boolean studentNamed() {
        // A student can answer only with role 1, a received roll call, and a non-empty user id and
        // name. Otherwise nothing is sent.
        if (mRole != 1 || mNamedInfo == null || mInteractBean == null || TextUtils.isEmpty(mInteractBean.getUserId()) || TextUtils.isEmpty(mInteractBean.getUserName())) {
            return false;
        }
        return CCSocketManager.getInstance().studentNamed(mNamedInfo.getPublisherId(), mNamedInfo.getRollcallId(), mInteractBean.getUserId(), mInteractBean.getUserName());
    }

    /**
     * Gets roll call information..
     *
     * @return The roll call information
     */
    public NamedInfo getRollCallInfo() {
        return mNamedInfo;
    }

    /**
     * Initiating roll call, teachers and assistants can roll call.
     *
     * @param timeOut Calls for limits..
     * @return Initiating a roll call is successful.
     */
    public boolean startNamed(long timeOut) {
        // Only roles 0 and 4 can start a roll call. Other roles get false without a send.
        if (mRole == 0 || mRole == 4) {
            return CCSocketManager.getInstance().startNamed(mInteractBean.getUserId(), timeOut);
        } else {
            return false;
        }
    }

    /**
     * Start voting for the player
     *
     * @param votingId        The voting id.
     * @param votingSubjectId The voting subject id.
     * @param multiple        Are multiple survey.
     * @param options         The election results.
     */
    public void sendVoteSelected(String votingId, String votingSubjectId, boolean multiple, ArrayList<Integer> options) {
        // Empty ids or an empty option list are rejected with NullPointerException even when the
        // values are not null.
        if (TextUtils.isEmpty(votingId) || TextUtils.isEmpty(votingSubjectId) || options == null || options.size() == 0) {
            throw new NullPointerException(Tools.getString(R.string.cc_error_check_params));
        }
        if (multiple && options.size() != 1) {
            throw new IllegalArgumentException(Tools.getString(R.string.cc_error_no_multi_answer));
        }
        CCSocketManager.getInstance().socketsendVoteSelected(votingId, votingSubjectId, mInteractBean.getUserName(), multiple, options);
    }

    public void sendBrainStomData(String brainStormId, String content, String nickName) {
        // Only the id and content are checked. nickName is passed through as given.
        if (TextUtils.isEmpty(brainStormId) || TextUtils.isEmpty(content)) {
            throw new NullPointerException(Tools.getString(R.string.cc_error_check_params));
        }
        CCSocketManager.getInstance().socketsendBrainStomData(brainStormId, mInteractBean.getUserId(), content, mInteractBean.getUserName(), nickName, mInteractBean.getLiveTime());
    }

    /**
     * Voting for testing questions
     *
     * @param ballotId  Questions ID
     * @param options   Test options
     * @param actorName Characters Name
     */
    public void sendBallotData(String ballotId, ArrayList<Integer> options, String actorName) {
        // Only the ballot id is checked. options is passed through as given, including null or
        // empty.
        if (TextUtils.isEmpty(ballotId)) {
            throw new NullPointerException(Tools.getString(R.string.cc_error_check_params));
        }
        CCSocketManager.getInstance().sendBallotData(ballotId, mInteractBean.getUserId(), options, mInteractBean.getUserName(), actorName, mInteractBean.getLiveTime());
    }

    //Give a small cup
    public boolean ccSendCupData(String userId, String userName) {
        // Each check returns false without sending. The order is live state, sender role 0 or 4, a
        // non-empty target id, then a known online-user list.
        if (!isRoomLive()) {
            return false;
        }
        if (!(mRole ==0|| mRole ==4)) {
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        // The online-user list is required although it is not searched. userName may be empty.
        if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
            return false;
        }

        return CCSocketManager.getInstance().sendCupData(userId, userName, mInteractBean.getUserId());
    }

    //Send a small red flower
    public boolean ccSendFlowerData() {
        // Only role 1 can send a flower, and only while the room is live.
        if (!isRoomLive()) {
            return false;
        }
        if (mRole != 1) {
            return false;
        }
        if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
            return false;
        }

        // If several online users have role 0, the last one in the list receives the flower. If
        // none do, null id and name are sent.
        String teacherId = null;
        String teacherName = null;
        for (CCUser user : mRoomContext.getOnLineUsers()) {
            if (user.getUserRole() == 0) {
                teacherId = user.getUserId();
                teacherName = user.getUserName();
            }
        }

        return CCSocketManager.getInstance().sendFlowerData(teacherId, teacherName, mInteractBean.getUserId());
    }

    /**
     * Returns 0 for viewers with no entry. Counts come from the last successful getRewardHistory.
     */
    public int getCupNum(String viewerId) {
        if (userCup.get(viewerId) != null) {
            return (int) userCup.get(viewerId);
        } else {
            return 0;
        }
    }

    public int getFlowerNum(String viewerId) {
        if (userFlower.get(viewerId) != null) {
            return (int) userFlower.get(viewerId);
        } else {
            return 0;
        }
    }

    /**
     * Every failure is reported with code 9001. Errors from the status or reward request keep only
     * their message.
     */
    public void getRewardHistory(final CCAtlasCallBack<ArrayList<CCUser>> callBack) {
        if (mInteractBean == null || mInteractBean.getRoom() == null || mInteractBean.getRoom().getRoomId() == null) {
            // callBack must not be null, since it is called on every path.
            callBack.onFailure(9001, "data error");
            return;
        }

        getLiveStatus(new CCAtlasCallBack<CCStartBean>() {
            @Override
            public void onSuccess(CCStartBean ccStartBean) {
                // Reward totals are fetched only while the room is live. Otherwise the current
                // online users are returned with the stored counts unchanged.
                if (ccStartBean != null && ccStartBean.getStart()) {
                    new CCRewardRequest(mInteractBean.getRoom().getRoomId(), ccStartBean.getLiveId(), new com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            try {
                                // Both totals are read before either map is cleared, so a reply
                                // missing "total_cup" or "total_flower" throws here and leaves the
                                // previous counts in both maps untouched.
                                JSONObject cup_contribution = jsonObject.getJSONObject("total_cup");
                                JSONObject flower_contribution = jsonObject.getJSONObject("total_flower");
                                Iterator it_flower = flower_contribution.keys();
                                // The map is cleared before refilling, so viewers missing from the
                                // new reply drop back to 0 in getFlowerNum. A non-numeric value is
                                // stored as 0 by optInt.
                                userFlower.clear();
                                while (it_flower.hasNext()) {
                                    String key = (String) it_flower.next();
                                    int value = flower_contribution.optInt(key);
                                    userFlower.put(key, value);
                                }

                                Iterator it = cup_contribution.keys();
                                userCup.clear();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    int value = cup_contribution.optInt(key);
                                    userCup.put(key, value);
                                }

                                // Success hands back the room's online-user list, not the reward
                                // maps. Read the counts through getCupNum and getFlowerNum.
                                if (mRoomContext != null) {
                                    callBack.onSuccess(mRoomContext.getOnLineUsers());
                                } else {
                                    callBack.onFailure(9001, "mRoomContext==null");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                callBack.onFailure(9001, e.getMessage());

                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            Tools.log("getRewardHistory", msg);
                            callBack.onFailure(9001, msg);
                        }
                    });
                } else {
                    if (mRoomContext != null) {
                        callBack.onSuccess(mRoomContext.getOnLineUsers());
                    } else {
                        callBack.onFailure(9001, "mRoomContext==null");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Tools.log("getRewardHistory", msg);
                callBack.onFailure(9001, msg);
            }
        });
    }


    /**
     * synchronized covers only building the request. The callback runs later, outside the lock.
     */
    public synchronized void OneKeyReward(String sendUserId, String roomId, final CCAtlasCallBack<String> callBack) {
        // Null ids throw here, before any request is made.
        ObjectHelper.requireNonNull(sendUserId, "sendUserId == null");
        ObjectHelper.requireNonNull(roomId, "roomId == null");
        new CCKeyRewardRequest(sendUserId, roomId, new com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callBack.onSuccess(Tools.getString(R.string.cc_award_suc));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callBack.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * Message id in the form liveId_userId_millis. Live id "L1", user "u2" and time 1234 give
     * "L1_u2_1234". It is null when there is no interact bean.
     */
    private String getMsgId(){
        return mInteractBean != null ? mInteractBean.getLiveId()+"_"+getUserIdInPusher()+"_"+System.currentTimeMillis():null;
    }
    public void sendPageChangeToIM(CCSendPageChangeBean ccSendPageChangeBean){
        try {
            Tools.log("CCAtlasClient","sendPageChangeToIM=");
            JSONObject toForm = new JSONObject();
            // The id is computed once so the envelope's msgId and the payload's msgid match.
            String msgId = getMsgId();
            // The envelope is filled only when there is an interact bean.
            if(mInteractBean != null){
                toForm.put("msgId",msgId);
                toForm.put("functionCode","class-bluetooth-page-change");
                toForm.put("liveId", mInteractBean.getLiveId());
                toForm.put("localTime", ToolsTemp.getLocalTimeISO8601());
                toForm.put("broadcast", ccSendPageChangeBean.isBroadcast());

                ArrayList<String> toUserIdList = ccSendPageChangeBean.getToUserIdList();
                JSONArray userIdList = new JSONArray();
                // A null or empty recipient list is sent as an empty array. The broadcast flag
                // decides delivery.
                if(toUserIdList != null && toUserIdList.size() >0){
                    for(String userid:toUserIdList){
                        userIdList.put(userid);
                    }
                }
                toForm.put("toUserIdList", userIdList);
                toForm.put("eventName","bluetooth_page_change");
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "bluetooth_page_change");

                JSONObject value = new JSONObject();
                value.put("docid", ccSendPageChangeBean.getDocId());
                value.put("fileName", ccSendPageChangeBean.getFileName());
                value.put("totalPage", ccSendPageChangeBean.getTotalPage());
                value.put("liveid", mInteractBean.getLiveId());
                value.put("url", ccSendPageChangeBean.getUrl());
                value.put("useSDK", ccSendPageChangeBean.isUseSDK());
                value.put("mode", ccSendPageChangeBean.getMode());
                value.put("page", ccSendPageChangeBean.getPage());
                value.put("width", ccSendPageChangeBean.getWidth());
                value.put("height", ccSendPageChangeBean.getHeight());
                value.put("msgid", msgId);

                jsonObject.put("value", value);
                // Elapsed live time in whole seconds, with liveTime read as epoch milliseconds:
                // now 125000 and liveTime 5000 give 120. "value" is put first, so a non-numeric
                // liveTime drops only "time" through the inner catch, and the message is still
                // sent.
                jsonObject.put("time", (System.currentTimeMillis() - Long.valueOf(mInteractBean.getLiveTime())) / 1000);
            } catch (Exception e) {
                Tools.handleException(e);
            }
            String jsonStr = jsonObject.toString();
            String toStr = toForm.toString();
            CCIMManager.getInstance().sendGeneralMessage(toStr,jsonStr);

        } catch (Exception e) {
            Tools.handleException(e);
        }
    }
    public void sendLineToIM(CCSendDrawBean ccSendDrawBean) {
        try {
            Tools.log("CCAtlasClient","sendLineToIM=");
            JSONObject toForm = new JSONObject();
            if(mInteractBean != null){
                // This envelope gets its own msgId, and the payload carries no msgid.
                toForm.put("msgId",getMsgId());
                toForm.put("functionCode","class-bluetooth-draw");
                toForm.put("liveId", mInteractBean.getLiveId());
                toForm.put("localTime", ToolsTemp.getLocalTimeISO8601());
                toForm.put("broadcast", ccSendDrawBean.isBroadcast());

                ArrayList<String> toUserIdList = ccSendDrawBean.getToUserIdList();
                JSONArray userIdList = new JSONArray();
                if(toUserIdList != null && toUserIdList.size() >0){
                    for(String userid:toUserIdList){
                        userIdList.put(userid);
                    }
                }
                toForm.put("toUserIdList", userIdList);
                toForm.put("eventName","bluetooth_draw");
            }
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("action","bluetooth_draw");
            jsonObject.put("fromUserId", mInteractBean.getUserId());
            jsonObject.put("ownerUserId", ccSendDrawBean.getOwnerUserId());
            jsonObject.put("ownerUserName", mInteractBean.getUserName());
            jsonObject.put("role", getRoleStr(mRole));
            String liveTime = mInteractBean.getLiveTime();
            // "time" is added only when liveTime is non-blank. Otherwise the message goes out
            // without it.
            if (liveTime != null && liveTime.trim().length() != 0) {
                try {
                    jsonObject.put("time", (System.currentTimeMillis() - Long.valueOf(liveTime)) / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //content array
            JSONObject object = new JSONObject();
            JSONObject value = new JSONObject();
            JSONArray drawArray = new JSONArray();
            value.put("alpha", 1);

            value.put("color", ccSendDrawBean.getColor());
            value.put("viewername", mInteractBean.getUserName());
            value.put("viewerid", mInteractBean.getUserId());
            value.put("drawid", ccSendDrawBean.getDrawId());
            value.put("docid", ccSendDrawBean.getDocId());
            try {
                // A null point list throws here and is caught. The stroke is then sent with an
                // empty draw array.
                for (LinePoint point : ccSendDrawBean.getPoints()) {
                    JSONObject pointObject = new JSONObject();
                    pointObject.put("x", point.x);
                    pointObject.put("y", point.y);
                    drawArray.put(pointObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            value.put("draw", drawArray);
            value.put("height", ccSendDrawBean.getHeight());
            value.put("name", ccSendDrawBean.getFileName());
            value.put("page", ccSendDrawBean.getPage());
            value.put("thickness", ccSendDrawBean.getThickness());
            value.put("type", 2);
            value.put("width", ccSendDrawBean.getWidth());
            // fileName and page are repeated outside the data object, alongside the copies inside
            // it.
            object.put("fileName", ccSendDrawBean.getFileName());
            object.put("page", ccSendDrawBean.getPage());
            object.put("data", value);
            jsonObject.put("value", object);

            String jsonStr = jsonObject.toString();
            String toStr = toForm.toString();
            CCIMManager.getInstance().sendGeneralMessage(toStr,jsonStr);

        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    public void sendLine(int mode, String docId, int page, String fileName, int type, int thickness, String color, float alpha, ArrayList<LinePoint> points,
                         String drawId) {
        try {
            // Without an interact bean the stroke is silently not sent.
            if (mInteractBean != null) {
                CCSocketManager.getInstance().line(mode, mInteractBean.getUserName(), mInteractBean.getUserId(), docId, page, fileName, type, thickness, color, alpha, points,
                        drawId, mInteractBean.getLiveTime());
            }
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    public void sendDrawData(DrawBaseBean drawBean) {
        try {
            // Without an interact bean nothing is sent.
            if (mInteractBean != null) {
                CCSocketManager.getInstance().sendDrawData(drawBean, mInteractBean.getUserName(), mInteractBean.getUserId(), mInteractBean.getLiveTime());
            }
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    public void sendEraser(String docId, int page, String fileName, int type, int thickness, String color, float alpha, ArrayList<LinePoint> points,
                           String eraserId) {
        try {
            CCSocketManager.getInstance().eraser(mInteractBean.getUserName(), mInteractBean.getUserId(), docId, page, fileName, type, thickness, color, alpha,
                    points, eraserId, mInteractBean.getLiveTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void undo(String docId, int page, String fileName, String undoId) {
        try {
            CCSocketManager.getInstance().undo(mInteractBean.getUserId(), docId, page, fileName, undoId, mInteractBean.getLiveTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clear(String docId, int page, String fileName, String paintId) {
        try {
            // Without an interact bean nothing is sent.
            if (mInteractBean != null) {
                CCSocketManager.getInstance().clear(mInteractBean.getUserId(), docId, page, fileName, paintId, mInteractBean.getLiveTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Call back course on the blackboard
    public void setCoursewareListener(CCOnCoursewareListener listener) {
        this.coursewareListener = listener;
    }

    private CCOnCoursewareListener coursewareListener;

    public void setPracticeListener(CCPracticeListener listener) {
        this.practiceListener = listener;
    }

    private CCPracticeListener practiceListener;
    private CCInteractListener interactListener;

    //Send a whiteboard courseware item over IM
    public void sendIMCoursewareItem(String type, CCCoursewareInfo coursewareInfo) {
        try {
            JSONObject messageObject = new JSONObject();
            messageObject.put("message_from", "class");

            messageObject.put("action", "hdb_operate");
            // Unlike the draw and page-change messages, time here stays in milliseconds: now
            // 125000 and liveTime 5000 give 120000. A non-numeric liveTime throws, and nothing is
            // sent.
            long time = Tools.getCurrentTimeMillis() - Long.parseLong(getInteractBean().getLiveTime());
            messageObject.put("time", time);
            messageObject.put("roomid", getRoomId());

            JSONObject dataObject = new JSONObject();
            dataObject.put("type", type);
            dataObject.put("recordid", "recordid");
            dataObject.put("viewerid", getUserIdInPusher());
            dataObject.put("msgid", getInteractBean().getLiveId() + "_" + getUserIdInPusher() + "_" + Tools.getCurrentTimeMillis());
            dataObject.put("liveid", getInteractBean().getLiveId());
            // rid falls back to the type when the courseware has no path id. Type "add" with a
            // null or empty path id gives rid "add".
            String id = coursewareInfo.getPathId() == null || coursewareInfo.getPathId().length() == 0 ? type : coursewareInfo.getPathId();
            dataObject.put("rid", id);
            // A delete carries the courseware's delete payload instead of its full JSON.
            if ("delete".equals(type)) {
                dataObject.put("data", coursewareInfo.getDeleteJsonObject());
            } else {
                dataObject.put("data", coursewareInfo.getJsonObject());
            }
            messageObject.put("value", dataObject);

            // The send result is only logged, and the caller is never told whether the item went
            // out.
            CCIMManager.getInstance().sendRoomMsg(messageObject.toString(), new CCRequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    Tools.log(response.toString());
                }

                @Override
                public void onFailure(int code, String message) {
                    Tools.logw("sendCoursewareItem", "errorCode:" + code + ", errorMsg:" + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private CCRequestCallback callback;
    private IMServerListener mIMServerListener;
    private CCInteractBean mInteractBean;
    private int mRole;
    /**
     * volatile because the field is read from network and IM callbacks as well as the caller's
     * thread.
     */
    private volatile RoomContext mRoomContext;
    private NamedInfo mNamedInfo;
    /**
     * Raw maps from viewer id to Integer count. They are rebuilt in full by getRewardHistory.
     */
    private HashMap userCup;
    private HashMap userFlower;
}
