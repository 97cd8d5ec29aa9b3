package com.example.ccbarleylibrary;

import com.bokecc.sskt.base.common.network.NetConfig;
import com.bokecc.sskt.base.common.network.net.EasyCallback;
import com.bokecc.sskt.base.common.network.net.EasyOKHttp;
import com.bokecc.sskt.base.common.network.net.EasyOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that sends the mic-queue (barley) requests to the API host. Each method enqueues one
 * call; the answer reaches the caller only through its EasyCallback.
 */
public class BarleyService {

    /**
     * The same value serves as the connect, read and write timeout of the client.
     */
    private static final long TIMEOUT = 10000;

    /**
     * Paths relative to NetConfig.BASE_URL.
     */
    private static final String SPEAK_CANCEL = "api/user/speak/cancel";
    private static final String SPEAK_DOWN = "api/user/speak/down";
    private static final String SPEAK_RESULT = "api/user/speak/result";
    private static final String ROOM_SETTING = "own/api/room/update";
    private static final String ROOM_CONTEXT = "cloudclass-core-api/api/room/room_context";

    private EasyOKHttp mEasyOKHttp;

    /**
     * The API host mEasyOKHttp was built for.
     */
    private String mBaseUrl;

    /**
     * The JVM initialises this holder class only on the first getInstance() call, and class
     * initialisation is thread-safe, so exactly one instance is built without locking.
     */
    private static final class BarleyServiceHolder {
        static final BarleyService instance = new BarleyService();
    }

    public static BarleyService getInstance() {
        return BarleyServiceHolder.instance;
    }

    private BarleyService() {
    }

    /**
     * Withdraws the user's raised hand or queued mic request.
     */
    public void cancelQueuemai(String userId, String roomId, EasyCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        // A fresh value on every call, so two otherwise equal requests never carry the same
        // parameters.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        enqueue(SPEAK_CANCEL, params, callback);
    }

    /**
     * Takes the user off the mic. liveid is sent only when not empty.
     */
    public void downMai(String userId, String roomId, String liveId, EasyCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        // liveId must not be null; an empty one leaves the key out of the request.
        if (!liveId.isEmpty()) {
            params.put("liveid", liveId);
        }
        params.put("time", String.valueOf(System.currentTimeMillis()));
        enqueue(SPEAK_DOWN, params, callback);
    }

    /**
     * Sets the user whose video the single-video template follows; "" follows nobody.
     */
    public void updateFollowId(String roomId, String userId, String followId, EasyCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("live_roomid", roomId);
        // followId goes out under is_follow; an empty string follows nobody.
        params.put("is_follow", followId);
        enqueue(ROOM_SETTING, params, callback);
    }

    /**
     * Reports whether the user's stream is published ("1") or not ("0").
     */
    public void updateLianmaiStatus(String userId, String roomId, String published, String streamId,
                                    EasyCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("published", published);
        params.put("streamid", streamId);
        enqueue(SPEAK_RESULT, params, callback);
    }

    /**
     * Fetches the room context. Its data holds the time and the online users with their mic
     * status, as in the speak_context message.
     */
    public void updateSpeakContext(String roomId, String userId, EasyCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("user_id", userId);
        enqueue(ROOM_CONTEXT, params, callback);
    }

    private void enqueue(String path, Map<String, Object> params, EasyCallback callback) {
        EasyOptions options = new EasyOptions.OKHttpOptionsBuilder()
                .path(path)
                .params(params)
                .build();
        // The client is looked up on every call, so a changed BASE_URL takes effect from the next
        // request on.
        client().createCall(path, options).enqueue(callback);
    }

    /**
     * NetConfig.BASE_URL changes when a region is chosen, so the client is rebuilt whenever it no
     * longer matches. Synchronized because requests are also sent from timer threads.
     */
    private synchronized EasyOKHttp client() {
        // mBaseUrl starts as null, so the first request always builds a client.
        if (!NetConfig.BASE_URL.equals(mBaseUrl)) {
            mBaseUrl = NetConfig.BASE_URL;
            // The trailing "/" lets the relative paths above be joined after the host.
            mEasyOKHttp = new EasyOKHttp.Builder()
                    .baseUrl(mBaseUrl + "/")
                    .readTimeout(TIMEOUT)
                    .connectTimeout(TIMEOUT)
                    .writeTimeout(TIMEOUT)
                    .build();
        }
        // Calls already enqueued keep running on the client they were made with.
        return mEasyOKHttp;
    }
}
