/*
 * Sends room-setting and upload-token requests for chat features and reports each outcome through
 * ServerApiCallBack. Every setting method builds a small parameter map and hands it to
 * callRoomSetting, which adds the user and room ids, picks the endpoint URL and adapts the
 * response callback. The matching ChatUtil parser then checks the reply's result field before the
 * caller hears of success or failure. getPicUploadToken takes a separate path through OKHttpUtil
 * and returns a parsed PicToken. The methods are static and share no state, so calls need no
 * particular order.
 */
package com.example.ccchatlibrary;

import android.content.Context;
import android.text.TextUtils;

import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.PicToken;
import com.bokecc.sskt.base.common.exception.ApiException;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.OkhttpNet.OKHttpOptions;
import com.bokecc.ccdocview.net.OKHttpStatusListener;
import com.bokecc.sskt.base.common.network.OkhttpNet.OKHttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder: every method is package-private, so callers must sit in this package, and
 * the private constructor prevents instances.
 */
@Deprecated
final class ChatService {

    private ChatService() {
    }

    /**
     * Maps videoMode to the video_mode value: 0 sends "2" and any other number sends "1", so
     * videoMode 5 is sent the same as 1.
     */
    static void notifyMediaModeChange(Context context, final String userToken, final String roomId,
                                      int videoMode, final ServerApiCallBack<Void> callBack) {
        // ConcurrentHashMap rejects null values, so a null userToken or roomId makes
        // callRoomSetting throw NullPointerException before any request object is built.
        final Map<String, Object> params = new ConcurrentHashMap<>();
        params.put("video_mode", videoMode == 0 ? "2" : "1");
        callRoomSetting(context, userToken, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onFailed(int i, String s) {
                // The null check sits inside the listener, so callRoomSetting runs regardless and
                // only the report is dropped.
                if (callBack == null)
                    return;
                callBack.onFailed(s);
            }

            @Override
            public void onSuccessed(String s) {
                if (callBack == null) {
                    return;
                }
                // A reply whose result is FAIL, or anything other than OK, surfaces as
                // ApiException. Empty or unparsable text surfaces as JSONException. Both reach
                // onFailed with the exception message.
                try {
                    ChatUtil.parseClassUpdateResult(s);
                    callBack.onSuccessed(null);
                } catch (JSONException | ApiException e) {
                    callBack.onFailed(e.getMessage());
                } catch (Exception e) {
                    // Any other exception is only printed, so a failure of that kind that happens
                    // before onSuccessed leaves the caller with neither callback.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 切换小班课和直播课.
     *
     * @param classMode 0, 1 or any other value for the third class type
     */
    static void notifyLianmaiModeChange(Context context, final String userToken, final String roomId,
                                        final int classMode, final ServerApiCallBack<Void> callBack) {
        final Map<String, Object> params = new ConcurrentHashMap<>();
        String mode = null;
        // classMode 0 sends classtype "2" and 1 sends "1"; every other value, for example -1 or 7,
        // sends "3".
        if (classMode == 0) {
            mode = "2";
        } else if (classMode == 1) {
            mode = "1";
        } else {
            mode = "3";
        }
        params.put("classtype", mode);
        callRoomSetting(context, userToken, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onFailed(int i, String s) {
                if (callBack == null)
                    return;
                callBack.onFailed(s);
            }

            @Override
            public void onSuccessed(String s) {
                if (callBack == null) {
                    return;
                }
                try {
                    // The reply must carry result OK; parseClassUpdateResult returns nothing, so
                    // onSuccessed always gets null.
                    ChatUtil.parseClassUpdateResult(s);
                    callBack.onSuccessed(null);
                } catch (JSONException | ApiException e) {
                    callBack.onFailed(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 主播视讯切换.
     *
     * @param bitrate   talker bitrate
     */
    static void notifyTalkerBitrateChange(Context context, final String userToken, final String roomId,
                                          final int bitrate, final ServerApiCallBack<Void> callBack) {
        final Map<String, Object> params = new ConcurrentHashMap<>();
        // The bitrate is sent as its decimal string, so 300 becomes "300". No range check is made
        // here, so -300 goes out as "-300".
        params.put("talker_bitrate", String.valueOf(bitrate));
        callRoomSetting(context, userToken, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onFailed(int i, String s) {
                if (callBack == null)
                    return;
                callBack.onFailed(s);
            }

            @Override
            public void onSuccessed(String s) {
                if (callBack == null) {
                    return;
                }
                try {
                    // parseTalkerBitrateChangeResult only tests the result field, and no data from
                    // the reply is handed back.
                    ChatUtil.parseTalkerBitrateChangeResult(s);
                    callBack.onSuccessed(null);
                } catch (JSONException | ApiException e) {
                    callBack.onFailed(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 老师视讯切换.
     */
    static void notifyPresenterBitrateChange(Context context, final String userToken, final String roomId,
                                             int bitrate, final ServerApiCallBack<Void> callBack) {
        final Map<String, Object> params = new ConcurrentHashMap<>();
        // Same shape as the talker call but under the publisher_bitrate key; 500 is sent as "500".
        params.put("publisher_bitrate", String.valueOf(bitrate));
        callRoomSetting(context, userToken, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onFailed(int i, String s) {
                if (callBack == null)
                    return;
                callBack.onFailed(s);
            }

            @Override
            public void onSuccessed(String s) {
                if (callBack == null) {
                    return;
                }
                try {
                    // Success returns nothing from the reply; the parser only confirms that result
                    // is OK.
                    ChatUtil.parsePresenterBitrateChangeResult(s);
                    callBack.onSuccessed(null);
                } catch (JSONException | ApiException e) {
                    callBack.onFailed(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 踢所有人下麦.
     */
    static void allKickDownMai(Context context, final String userToken, final String roomId,
                               final ServerApiCallBack<Void> callBack) {
        final Map<String, Object> params = new ConcurrentHashMap<>();
        // String.valueOf(false) yields "false", so this request always sets allow_speak to false
        // and has no way to turn it back on.
        params.put("allow_speak", String.valueOf(false));
        callRoomSetting(context, userToken, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onFailed(int i, String s) {
                if (callBack == null)
                    return;
                callBack.onFailed(s);
            }

            @Override
            public void onSuccessed(String s) {
                if (callBack == null) {
                    return;
                }
                try {
                    ChatUtil.parseAllKickDownMaiResult(s);
                    callBack.onSuccessed(null);
                } catch (JSONException | ApiException e) {
                    callBack.onFailed(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Modifies the audio status of the room.
     *
     * @param roomId      房间id
     * @param stateParam  whether audio is allowed
     * @param callBack    回调
     */
    static void changeRoomAudioState(Context context, final String userToken, final String roomId,
                                     final boolean stateParam, final ServerApiCallBack<Void> callBack) {
        final Map<String, Object> params = new ConcurrentHashMap<>();
        // true is sent as "true" and false as "false"; unlike notifyGagAll, the flag is not
        // inverted.
        params.put("allow_audio", String.valueOf(stateParam));
        callRoomSetting(context, userToken, roomId, params, new OKHttpStatusListener() {
            @Override
            public void onFailed(int i, String s) {
                if (callBack == null)
                    return;
                callBack.onFailed(s);
            }

            @Override
            public void onSuccessed(String s) {
                if (callBack == null)
                    return;
                try {
                    ChatUtil.parseChangeRoomAudioStateResult(s);
                    callBack.onSuccessed(null);
                } catch (JSONException | ApiException e) {
                    callBack.onFailed(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    static void getDocHistory(Context context, final String userToken, final String roomId,
                              final String docid, final ServerApiCallBack<JSONObject> back) {
    }

    /**
     * 全体禁言设置.
     */
    static void notifyGagAll(Context context, String userToken, String roomId, boolean needGag,
                             final ServerApiCallBack<Void> callBack) {
        // The flag is sent inverted as allow_chat, so true becomes "false".
        final Map<String, Object> params2 = new ConcurrentHashMap<>();
        params2.put("allow_chat", String.valueOf(!needGag));
        callRoomSetting(context, userToken, roomId, params2, new OKHttpStatusListener() {

            @Override
            public void onFailed(int i, String s) {
                if (callBack == null)
                    return;
                callBack.onFailed(s);
            }

            @Override
            public void onSuccessed(String s) {
                if (callBack == null) {
                    return;
                }
                try {
                    // The reply is checked with parseRoomTemplateModeChangeResult, which applies
                    // the same OK/FAIL test as the other setting parsers.
                    ChatUtil.parseRoomTemplateModeChangeResult(s);
                    callBack.onSuccessed(null);
                } catch (JSONException | ApiException e) {
                    callBack.onFailed(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 调用房间的api.
     */
    private static void callRoomSetting(Context context, String userToken, String
            roomId, Map<String, Object> params, final OKHttpStatusListener
                                                okHttpStatusListener) {
        // Writes into the caller's map, overwriting any earlier userid or live_roomid entry.
        params.put("userid", userToken);
        params.put("live_roomid", roomId);
        String hostUrl = CCAtlasClient.getInstance().getDomainUrl();
        // A non-empty domain URL is used as is, while an empty or null one falls back to the base
        // URL plus "/". ROOM_SETTING is appended either way, so a base URL of "H" yields
        // "H/own/api/room/update". A domain URL gets no separator added.
        String url = (TextUtils.isEmpty(hostUrl) ? (CCAtlasClient.getInstance().getBaseUrl() + "/") : hostUrl) + Config.ROOM_SETTING;
        // The request's CCRequestCallback is adapted to OKHttpStatusListener so that every setting
        // method can share the same listener handling.
        new CCCallRoomSettingRequest(url, params, new CCRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    okHttpStatusListener.onSuccessed(o.toString());
                } else {
                    // A null response object becomes an empty string, which the ChatUtil parsers
                    // reject with JSONException, so a null body ends in onFailed rather than
                    // onSuccessed.
                    okHttpStatusListener.onSuccessed("");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // The numeric error code is forwarded, but every listener in this class drops it
                // and passes on only the message.
                okHttpStatusListener.onFailed(i, s);
            }
        });
    }

    static void getPicUploadToken(Context context, final String userToken, final String roomId,
                                  final ServerApiCallBack<PicToken> callBack) {
        // A plain HashMap is used here, so unlike the settings path it accepts null ids.
        Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userToken);
        params.put("type", "chatimg");
        // The URL uses the domain URL with no fallback to the base URL, unlike callRoomSetting.
        OKHttpOptions options = new OKHttpOptions.OKHttpOptionsBuilder()
                .method(1)
                .url(CCAtlasClient.getInstance().getDomainUrl() + Config.PIC_TOKEN)
                .params(params)
                .build();
        OKHttpUtil.accessNetwork(context, options, new OKHttpStatusListener() {
            @Override
            public void onSuccessed(String s) {
                try {
                    if (callBack != null) {
                        // Missing token fields make parsePicToken throw JSONException, which is
                        // turned into onFailed below. A null callBack skips both parsing and
                        // reporting.
                        callBack.onSuccessed(ChatUtil.parsePicToken(s));
                    }
                } catch (JSONException e) {
                    if (callBack != null) {
                        callBack.onFailed(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(int errorType, String message) {
                if (callBack != null) {
                    callBack.onFailed(message);
                }
            }
        });
    }


    /**
     * Result callback for these requests. onSuccessed carries the parsed value: null for the Void
     * setting calls and a PicToken for the upload token. onFailed carries a message from the
     * network layer, the reply or a parse exception.
     */
    static interface ServerApiCallBack<Result> {
        void onSuccessed(Result result);

        void onFailed(String errorMessage);
    }

}
