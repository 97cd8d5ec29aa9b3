/*
 * Manages one socket.io connection for instant messaging. initCCIM fetches master and backup
 * server addresses with the token, builds a connection URL with encoded user query parameters, and
 * opens a WebSocket-only socket. initSocket binds the lifecycle listeners here, leaves message
 * events to subclasses through bindInteractEvent, and reports connect, reconnect and disconnect to
 * abstract hooks. urlList, urlType, the error and reconnect counters and connectNumber are shared
 * between the init path and the reconnect_failed listener, which switches addresses and re-creates
 * the socket. release must run before a new init, because it clears the address list and detaches
 * every listener from the old socket.
 */
package com.bokecc.sskt.base.im;

import com.bokecc.common.utils.Tools;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import com.bokecc.sskt.base.im.http.CCGetIMUrlRequest;
import com.bokecc.sskt.base.im.http.CCIMACKCallback;
import com.bokecc.sskt.base.im.http.CCRequestCallback;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Im基类 对底层socket的操作
 */
public abstract class CCIMBaseSocket {
    /**
     * Null until initSocket succeeds and null again after release; both emit methods check it
     * before use.
     */
    protected Socket mSocket;
    /**
     * Counted up by connect_error and reconnecting events and reset on each new socket or first
     * connect; reaching 5 in either counter lets reconnect_failed switch addresses.
     */
    private int mErrorCount = 0;
    private int mReconnectCount = 0;
    private final int reconnectionAttempts = 5; // 重连失败后重试次数 默认5次 暂不支持自定义
    private String classId = "";
    private String token = "";
    private String userId = "";
    private String userName = "";
    protected String eventName = "CCImEvent";   //消息通道
    protected String functionCode = "actionsky"; //通道类型
    /**
     * Only set by the second initCCIM overload, and nulled by release.
     */
    protected JSONArray actionList = null; //action集合
    private OnInitSuccess onInitSuccess;
    /**
     * Index 0 holds master when the response has one and the next index holds backup; urlType
     * selects the entry used to connect.
     */
    private List<String> urlList = new ArrayList<>(); //list存储主备切换地址
    private int urlType = 0;
    /**
     * Counts address switches in reconnect_failed; at 4 the connection is released and
     * onDisconnect fires. It is reset only there, not by release or initCCIM.
     */
    private int connectNumber = 0;
    /**
     * Only overwritten when a response carries groupId, so otherwise a value from an earlier init
     * stays.
     */
    private String groupId;

    /**
     * IM初始化 （网络问题 重连）
     *
     * @param token
     * @param userId
     * @param classId
     * @param callback
     */
    public void initCCIM(String token, final String userId, String classId, final String userName, CCRequestCallback callback) {
        // With a null token or userId nothing happens and the callback is never called.
        if (token == null || userId == null) return;
        // Runs before the fields are set and before new addresses are appended, so the old socket
        // is detached and urlList starts empty instead of growing across inits.
        release();
        this.classId = classId;
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        // The request is asynchronous; the socket is opened only inside onSuccess, once the
        // addresses are known.
        new CCGetIMUrlRequest(token, new CCRequestCallback<String>() {
            @Override
            public void onSuccess(String info) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    if (jsonObject.has("master")) {
                        urlList.add("https://" + jsonObject.getString("master"));
                    }
                    if (jsonObject.has("backup")) {
                        urlList.add("https://" + jsonObject.getString("backup"));
                    }

                    urlType = 0;
                    // Always starts on the first address, which is master whenever the response
                    // carried one. An empty list makes get(0) throw, which is reported through
                    // callback.onFailure.
                    String pusherUrl = getUrl(urlList.get(urlType), userId, token, userName);
                    initSocket(pusherUrl);
                    // initSocket only prints a malformed-URL error and mSocket is still null after
                    // release, so this check turns that case into onFailure.
                    if (mSocket == null) {
                        throw new IllegalStateException("socket init failed");
                    }
                    // Reports true as soon as the socket object exists; the connection itself may
                    // still be pending, and the connect event later calls onConnet.
                    callback.onSuccess(true);

                } catch (Exception e) {
                    // Any parse or connect failure here is reported through callback.onFailure.
                    callback.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                callback.onFailure(statusCode, error);
            }
        });

    }

    /**
     * IM初始化 （网络问题 重连）
     *
     * @param token
     * @param userId
     * @param classId
     * @param callback
     */
    public void initCCIM(String token, final String userId, String classId, final String userName, String functionCode, String eventName, JSONArray actionList, CCRequestCallback callback) {
        if (token == null || userId == null) return;
        // Must come before the assignments below: release nulls actionList, so reversing the order
        // would drop the list just passed in.
        release();
        this.classId = classId;
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.functionCode = functionCode;
        this.eventName = eventName;
        this.actionList = actionList;
        new CCGetIMUrlRequest(token, new CCRequestCallback<String>() {
            @Override
            public void onSuccess(String info) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    if (jsonObject.has("master")) {
                        urlList.add("https://" + jsonObject.getString("master"));
                    }
                    if (jsonObject.has("backup")) {
                        urlList.add("https://" + jsonObject.getString("backup"));
                    }
                    if (jsonObject.has("groupId")) {
                        groupId = jsonObject.optString("groupId");
                    }

                    urlType = 0;

                    String pusherUrl = getUrl(urlList.get(urlType), userId, token, userName);
                    initSocket(pusherUrl);
                    if (mSocket == null) {
                        throw new IllegalStateException("socket init failed");
                    }
                    // Unlike the first overload, success reports groupId, which is null if no
                    // response has supplied one.
                    callback.onSuccess(groupId);
                } catch (Exception e) {
                    callback.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                callback.onFailure(statusCode, error);
            }
        });

    }

    /**
     * socket初始化
     *
     * @param connectUrl
     */
    protected void initSocket(String connectUrl) {
        try {
            IO.Options options = new IO.Options();
            // forceNew makes IO.socket build a new manager instead of reusing one cached for the
            // same URL, so a retry on the same address gets a fresh connection.
            options.forceNew = true;
            options.reconnection = true;
            // After 5 attempts, with delays growing from 1 s up to 10 s, the library gives up and
            // emits reconnect_failed, which drives the address switch below.
            options.reconnectionAttempts = reconnectionAttempts;
            options.reconnectionDelay = 1000; // 重连时间间隔
            options.reconnectionDelayMax = 10000; //重连最大时间
            options.transports = new String[]{"websocket"};// 设置为WebSocket协议
            mSocket = IO.socket(connectUrl, options);
            mSocket.connect();
            // Listeners are attached right after connect(), the counters are cleared for the new
            // socket, and onInitSuccess fires without waiting for the connect event.
            bindBaseEvent();
            bindInteractEvent();
            mErrorCount = 0;
            mReconnectCount = 0;
            if (onInitSuccess != null) {
                onInitSuccess.onSuccess();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定基础事件
     */
    private void bindBaseEvent() {
        // Registered with once, so only the first connect event of this socket resets the counters
        // and calls onConnet; later reconnections are reported through the reconnect listener.
        mSocket.once("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mReconnectCount = 0;
                mErrorCount = 0;
                //socket 连接
                onConnet();
            }
        });

        mSocket.on("disconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // socket 断开连接
            }
        });

        // 连接超时事件
        mSocket.on("connect_timeout", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onConnectTimeout();
            }
        });

        mSocket.on("connect_error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onConnectError();
                // The hook runs before the increment, so an override sees the count without the
                // current error.
                mErrorCount++;
            }
        });

        mSocket.on("reconnecting", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onReconnecting();
                mReconnectCount++;
            }
        });
        // socket 重连成功
        mSocket.on("reconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onReconnect();
            }
        });
        // socket 重连错误
        mSocket.on("reconnect_error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onReConnectError();

            }
        });

        mSocket.on("reconnect_failed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // socket 重连失败
                try {

                    // Example: five reconnecting events leave mReconnectCount at 5, so the socket
                    // is rebuilt on the other address and connectNumber rises by one. Only
                    // mReconnectCount is reset here; mErrorCount is cleared by initSocket.
                    if (mReconnectCount >= 5 || mErrorCount >= 5) {
                        mReconnectCount = 0;
                        connectNumber++;
                        // Flips between index 0 (master) and 1 (backup). If only one address came
                        // back, it stays on index 0 and retries that address.
                        if (urlType == 0 && urlList.size() > 1) {
                            urlType = 1;
                        } else if (urlType == 1) {
                            urlType = 0;
                        }

                        // Replaces mSocket with a socket for the selected address and binds all
                        // listeners again on it.
                        initSocket(getUrl(urlList.get(urlType), userId, token, userName));
                    }
                    // 重连次数达到4次后，释放掉socket
                    if (connectNumber >= 4) {
                        // On the fourth switch release clears urlList and drops the socket, so no
                        // address is left for another switch until initCCIM runs again.
                        release();
                        onDisconnect();
                        connectNumber = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 通用发送消息方法
     *
     * @param type
     * @param args
     */
    protected void emit(String type, final CCIMACKCallback mCallback, Object... args) {
        try {
            // When the socket is null or not connected, nothing is sent and mCallback is never
            // invoked.
            if (mSocket == null || !mSocket.connected()) {
                Tools.logw("--socket--", "im pusher offline please wait...");
                return;
            }
            mSocket.emit(type, args, new Ack() {
                @Override
                public void call(Object... args) {
                    //如果从服务器接收到消息，也可以实现调用能
                    if (mCallback != null) {
                        try {
                            // The first ack argument is read as a JSON string; a response without
                            // success counts as false, and unparsable JSON only prints a trace
                            // without calling mCallback.
                            JSONObject jsonObject = new JSONObject((String) args[0]);
                            if (jsonObject.has("success")) {
                                boolean success = jsonObject.getBoolean("success");
                                mCallback.onResponse(success);
                            } else {
                                mCallback.onResponse(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用发送消息方法
     *
     * @param type
     * @param args
     */
    protected void emit(String type, Object... args) {
        try {
            Tools.log("--socket--", "emit  massage");
            if (mSocket != null) {
                // Unlike the ack variant, this hands the message to the socket even when it is not
                // connected; the offline state is only logged.
                mSocket.emit(type, args);
                if (!mSocket.connected()) {
                    Tools.logw("--socket--", "massage try to save im pusher offline please wait...");
                }
            } else {
                Tools.logw("--socket--", "im pusher is null...");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by initSocket after the base listeners for every new socket, so subclasses must bind
     * their message events here and not just once.
     */
    protected abstract void bindInteractEvent();


    protected void onConnectError() {

    }

    protected void onConnectTimeout() {

    }

    protected void onReConnectError() {

    }

    /**
     * socket 重连成功
     */
    protected abstract void onReconnect();

    protected abstract void onReconnecting();

    protected abstract void onConnet();

    protected abstract void onDisconnect();

    public void setClassId(String classId) {
        this.classId = classId;

    }

    public String getClassId() {
        return classId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public interface OnInitSuccess {
        void onSuccess();
    }

    public void setOnInitSuccess(OnInitSuccess onInitSuccess) {
        this.onInitSuccess = onInitSuccess;
    }

    private String getUrl(String pusherUrl, String userId, String token, String userName) {
        // Query values are URL-encoded, so characters such as & or spaces in the user name or
        // token are escaped in the URL.
        return pusherUrl + "/"
                + "?userId=" + encodeParam(userId)
                + "&token=" + encodeParam(token)
                + "&userName=" + encodeParam(userName)
                + "&clientVersion=" + "0.1.4"
                + "&clientType=" + ClientType.ANDROID.value;
    }

    private static String encodeParam(String value) {
        // A null value is returned as null, which the string concatenation in getUrl writes as the
        // text null.
        if (value == null) return null;
        try {
            // URLEncoder uses form encoding, so a user name of A B becomes A+B and an ampersand
            // becomes %26.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    enum ClientType {
        /**
         * Only ANDROID is used, as the clientType query value in getUrl.
         */
        ANDROID("ANDROID"), IOS("IOS"), WEB("WEB");
        public final String value;

        ClientType(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }




    public void release() {
        try {
            // Clearing urlList here is what keeps addresses from piling up across initCCIM calls.
            urlList.clear();
            if (mSocket != null) {
                mSocket.disconnect();
            }
            if (mSocket != null) {
                // off() removes every listener, so the old socket's reconnect_failed handler can
                // no longer rebuild a connection after release.
                mSocket.off();
            }
            mSocket = null;
            // mErrorCount, urlType and connectNumber are left as they are; initSocket resets
            // mErrorCount and initCCIM resets urlType.
            mReconnectCount = 0;
            actionList = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
