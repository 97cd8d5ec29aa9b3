/*
 * Singleton IM client built on CCIMBaseSocket. It passes socket lifecycle hooks to a
 * CCSocketListener and turns incoming Bluetooth draw, page-change and dice events into
 * CCPracticeListener calls. Outgoing room messages are wrapped by createInfo into a JSON envelope
 * with a UTC localTime. They are emitted under the fixed socket event EVENT_NAME, and the server's
 * Boolean acknowledgement becomes onSuccess or onFailure on the caller's CCRequestCallback.
 * Application messages arrive through setOnIMListener, which attaches to mSocket only inside the
 * base class's OnInitSuccess hook; both listener fields may be null, and every dispatch checks
 * them first.
 */
package com.bokecc.sskt.base.im;

import com.bokecc.common.utils.Tools;
import io.socket.emitter.Emitter;
import com.bokecc.sskt.base.R;
import com.bokecc.sskt.base.bean.CCDiceInfo;
import com.bokecc.sskt.base.im.http.CCGetHistoryMessageRequest;
import com.bokecc.sskt.base.im.http.CCIMACKCallback;
import com.bokecc.sskt.base.im.http.CCIMCallback;
import com.bokecc.sskt.base.im.http.CCRequestCallback;
import com.bokecc.sskt.base.im.listener.CCPracticeListener;
import com.bokecc.sskt.base.im.listener.CCSocketListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCIMManager extends CCIMBaseSocket {

    private static final String TAG = "CCIMManager";
    /**
     * Socket event under which every sendRoomMsg, sendCustomCommand and sendReliableMessage
     * payload is emitted; the eventName written inside the JSON body is a separate value.
     */
    private String EVENT_NAME = "default";                              // 消息事件名
    /**
     * Used only by sendGeneralMessage, which sends the raw string without the createInfo envelope.
     */
    private String EVENT_GENERAL = "general";

    private String BLUETOOTH_DRAW = "bluetooth_draw";                //连接蓝牙后绘图
    private String BLUETOOTH_PAGE_CHANGE = "bluetooth_page_change";  //翻页

    /**
     * Dice event names, registered in bindInteractEvent next to the Bluetooth ones.
     */
    private final String dice_status = "dice_status";
    private final String dice_result = "dice_result";


    private CCSocketListener socketListener;
    private CCPracticeListener practiceListener;

    public CCIMManager() {
    }

    /**
     * Holder-class idiom: Instance is initialized on the first getInstance call and JVM class
     * initialization creates it once; the public constructor still allows other instances, each
     * with its own listeners.
     */
    public static CCIMManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        private static CCIMManager instance = new CCIMManager();
    }

    /**
     * Replaces any earlier listener; null turns the lifecycle callbacks below into no-ops.
     */
    public void setSocketListener(CCSocketListener socketListener) {
        this.socketListener = socketListener;
    }

    public void setPracticeListener(CCPracticeListener practiceListener) {
        this.practiceListener = practiceListener;
    }

    /**
     * Lifecycle hooks called by the base socket; events that arrive before setSocketListener are
     * dropped, not queued.
     */
    @Override
    protected void onConnet() {
        if (socketListener != null) {
            socketListener.onConnect();
        }
    }

    @Override
    protected void onReconnecting() {
        if (socketListener != null) {
            socketListener.onReconnecting();
        }
    }

    @Override
    protected void onReconnect() {
        if (socketListener != null) {
            socketListener.onReconnect();
        }
    }

    @Override
    protected void onDisconnect() {
        if (socketListener != null) {
            socketListener.onDisconnect();
        }
    }

    /**
     * Base-class hook that puts the Bluetooth and dice handlers on mSocket; application events are
     * attached separately through setOnIMListener.
     */
    @Override
    protected void bindInteractEvent() {
        mSocket.on(BLUETOOTH_DRAW, mBleDrawEventListener);
        mSocket.on(BLUETOOTH_PAGE_CHANGE, mBlePageChangeListener);
        mSocket.on(dice_status, mDiceStatusListener);
        mSocket.on(dice_result, mDiceResultListener);
    }

    /**
     * Emits str with socketid on the general event, with no envelope, timestamp or acknowledgement
     * callback added.
     */
    public void sendGeneralMessage(String str, String socketid) {
        emit(EVENT_GENERAL, str, socketid);
    }

    /**
     * 蓝牙笔画线回调
     */
    private Emitter.Listener mBleDrawEventListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The payload is args[1], so calls with fewer than two arguments are ignored;
            // String.valueOf turns a null payload into the text "null" instead of throwing.
            if (practiceListener != null && args != null && args.length > 1) {
                final String arg1 = String.valueOf(args[1]);
                Tools.log("CCIMManager__mBleDrawEventListener", arg1);
                practiceListener.onDraw(arg1);
            }
        }
    };

    /**
     * 蓝牙翻页回调
     */
    private Emitter.Listener mBlePageChangeListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Same rules as the draw handler: at least two args, and args[1] is passed as text to
            // pageChange.
            if (practiceListener != null && args != null && args.length > 1) {
                final String arg1 = String.valueOf(args[1]);
                Tools.log("CCIMManager__mBlePageChangeListener", arg1);
                practiceListener.pageChange(arg1);
            }
        }

    };

    /**
     * 筛子开始
     */
    protected Emitter.Listener mDiceStatusListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // args[1] is cast to String even for the log line, so a missing or non-String
                // argument throws before the listener check and ends in the catch below.
                Tools.log(IMConfig.SOCKETLOG,
                        "mDiceStatusListener ->" + (String) args[1]);
                if (practiceListener != null) {
                    // optInt and optString give 0 or an empty string for absent keys, so a status
                    // message without activityId still reaches onDiceStart.
                    JSONObject jsonObject = new JSONObject((String) args[1]);
                    CCDiceInfo diceInfo = new CCDiceInfo();
                    diceInfo.setStatus(jsonObject.optInt("status"));
                    diceInfo.setActivityId(jsonObject.optString("activityId"));
                    diceInfo.setType(jsonObject.optInt("type"));
                    diceInfo.setUsername(jsonObject.optString("userName"));
                    practiceListener.onDiceStart(diceInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 筛子结果
     */
    protected Emitter.Listener mDiceResultListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                Tools.log(IMConfig.SOCKETLOG,
                        "mDiceStatusListener ->" + (String) args[1]);
                if (practiceListener != null) {
                    JSONObject jsonObject = new JSONObject((String) args[1]);
                    CCDiceInfo diceInfo = new CCDiceInfo();
                    // A result event fills only dicePoint and userName; status, activityId and
                    // type are left unset on this new CCDiceInfo.
                    diceInfo.setDicePoint(jsonObject.optInt("dicePoint"));
                    diceInfo.setUsername(jsonObject.optString("userName"));
                    practiceListener.onDiceResult(diceInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends to the room given by getClassId() through the five-argument createInfo, which takes
     * functionCode and actionList from inherited fields; the body's eventName is the inherited
     * eventName field.
     */
    public void sendRoomMsg(String msg, final CCRequestCallback callback) {
        String s = createInfo("", getClassId(), null, eventName, msg);
        CCIMACKCallback<Boolean> ackCallback = new CCIMACKCallback<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                if (callback != null) {
                    // true maps to onSuccess(true); false maps to onFailure with code 40001 and
                    // the localized send-failure text.
                    if(response){
                        callback.onSuccess(response);
                    }else{
                        callback.onFailure(40001, Tools.getString(R.string.cc_im_send_fail));
                    }

                }
            }
        };
        emit(EVENT_NAME, ackCallback, s);
    }


    /**
     * Broadcast-only form: type 0 gives actionList ["broadcast"], and the null recipient list
     * leaves toUserIdList out of the JSON.
     */
    public void sendRoomMsg(String msg,
                            String liveId,
                            String eventName,
                            String functionCode,
                            final CCRequestCallback callback) {
        String s = createInfo("", 0, liveId, null, eventName, functionCode, msg);
        CCIMACKCallback<Boolean> ackCallback = new CCIMACKCallback<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                if (callback != null) {
                    if (response) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailure(40001, Tools.getString(R.string.cc_im_send_fail));
                    }
                }
            }
        };
        emit(EVENT_NAME, ackCallback, s);
    }


    /**
     * Same as sendRoomMsg but addressed to toUserList; still type 0, and failures are reported as
     * 40002.
     */
    public void sendCustomCommand(List toUserList,
                                  String msg,
                                  String liveId,
                                  String eventName,
                                  String functionCode,
                                  final CCRequestCallback callback) {
        String s = createInfo("", 0, liveId, toUserList, eventName, functionCode, msg);
        CCIMACKCallback<Boolean> ackCallback = new CCIMACKCallback<Boolean>() {
            @Override
            public void onResponse(Boolean response) {

                if (callback != null) {
                    if(response){
                        callback.onSuccess(response);
                    }else{
                        callback.onFailure(40002, Tools.getString(R.string.cc_im_send_fail));
                    }

                }
            }
        };
        emit(EVENT_NAME, ackCallback, s);
    }

    /**
     * Type 1 makes actionList ["broadcast","store"]; failures are reported as 40003.
     */
    public void sendReliableMessage(List toUserList,
                                    String msg,
                                    String liveId,
                                    String eventName,
                                    String functionCode,
                                    final CCRequestCallback callback) {
        String s = createInfo("", 1, liveId, toUserList, eventName, functionCode, msg);
        CCIMACKCallback<Boolean> ackCallback = new CCIMACKCallback<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                if (callback != null) {
                    if(response){
                        callback.onSuccess(response);
                    }else{
                        callback.onFailure(40003, Tools.getString(R.string.cc_im_send_fail));
                    }

                }
            }
        };
        emit(EVENT_NAME, ackCallback, s);
    }

    /**
     * Envelope for the two-argument sendRoomMsg; functionCode and actionList come from fields, and
     * a null actionList is replaced by an empty JSON array.
     */
    private String createInfo(String msgId,
                              String liveId,
                              List toUserIdList,
                              String eventName,
                              String data) {
        JSONObject message = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads; with the zone set to UTC, the literal 'Z' matches the time written.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(tz);
        Date dstr = new Date();
        try {
            message.put("msgId", msgId);
            message.put("functionCode", functionCode);
            if (actionList != null) {
                message.put("actionList", actionList);
            } else {
                message.put("actionList", jsonArray);
            }
            message.put("liveId", liveId);
            message.put("localTime", df.format(dstr));

            // A null list leaves this null, and JSONObject.put with a null value removes the key,
            // so the message has no toUserIdList; an empty list gives [].
            JSONArray toUserJSonArray = null;
            if (toUserIdList != null) {
                toUserJSonArray = new JSONArray();
                for (int i = 0; i < toUserIdList.size(); i++) {
                    toUserJSonArray.put(toUserIdList.get(i));
                }
            }
            message.put("toUserIdList",toUserJSonArray);
            message.put("eventName", eventName);
            message.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message.toString();
    }

    /**
     * Seven-argument envelope: type 0 means broadcast only and any other value adds "store"; every
     * caller in this class passes an empty msgId.
     */
    private String createInfo(String msgId,
                              int type,
                              String liveId,
                              List toUserIdList,
                              String eventName,
                              String functionCode,
                              String data) {
        JSONObject message = new JSONObject();
        JSONArray jsonArray = new JSONArray();
//       默认广播方式
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(tz);
        Date dstr = new Date();
        try {
            message.put("msgId", msgId);
            message.put("functionCode", functionCode);
            if (type == 0) {
                jsonArray.put("broadcast");
                message.put("actionList", jsonArray);
            } else {
                jsonArray.put("broadcast");
                jsonArray.put("store");
                message.put("actionList", jsonArray);
            }
            message.put("liveId", liveId);
            message.put("localTime", df.format(dstr));

            JSONArray toUserJSonArray = null;
            if (toUserIdList != null) {
                toUserJSonArray = new JSONArray();
                for (int i = 0; i < toUserIdList.size(); i++) {
                    toUserJSonArray.put(toUserIdList.get(i));
                }
            }
            message.put("toUserIdList", toUserJSonArray);
            message.put("eventName", eventName);
            message.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message.toString();
    }


    /**
     * Listens on the inherited eventName. mSocket.on runs inside the OnInitSuccess callback, not
     * at once. The message text is args[0], and cast or callback exceptions go to
     * Tools.handleException.
     */
    public void setOnIMListener(final CCIMCallback ccimCallback) {

        setOnInitSuccess(new OnInitSuccess() {
            @Override
            public void onSuccess() {
                mSocket.on(eventName, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {

                        if (ccimCallback != null) {
                            try {
                                ccimCallback.onResponse((String) args[0]);
                            }catch (Exception e){
                                Tools.handleException(e);
                            }

                        }
                    }
                });
            }
        });

    }

    /**
     * Same for a caller-chosen event name, but without the try/catch of the other overload.
     */
    public void setOnIMListener(final String eventName, final CCIMCallback ccimCallback) {

        setOnInitSuccess(new OnInitSuccess() {
            @Override
            public void onSuccess() {
                mSocket.on(eventName, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {

                        if (ccimCallback != null) {
                            ccimCallback.onResponse((String) args[0]);
                        }
                    }
                });
            }
        });


    }

    /**
     * Fetches stored messages over HTTP instead of the socket; the request starts inside the
     * CCGetHistoryMessageRequest constructor with getToken(), and both outcomes are passed on to
     * ccimCallback unchanged.
     */
    public void getHistoryMessage(String liveId,
                                  String types,
                                  final CCRequestCallback ccimCallback){

        new CCGetHistoryMessageRequest(getToken(),liveId,types,new CCRequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ccimCallback.onSuccess(s);
            }

            @Override
            public void onFailure(int code, String des) {
                ccimCallback.onFailure(code,des);
            }
        });
    }

}
