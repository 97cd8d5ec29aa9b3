package com.bokecc.sskt.base;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCCityInteractBean;
import com.bokecc.sskt.base.bean.CCCityListSet;
import com.bokecc.sskt.base.bean.CCCountClassOverInfo;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCRoomConfig;
import com.bokecc.sskt.base.bean.CCRoomInfo;
import com.bokecc.sskt.base.bean.CCVersionInfo;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.common.exception.InitializeException;
import com.bokecc.sskt.base.common.log.CCYktLogManager;
import com.bokecc.sskt.base.common.network.CCDispatchRequest;
import com.bokecc.sskt.base.common.network.CCGetRoomConfigRequest;
import com.bokecc.sskt.base.common.network.CCLoginRequest;
import com.bokecc.sskt.base.common.network.CCRoomInfoRequest;
import com.bokecc.sskt.base.common.network.NetConfig;
import com.bokecc.sskt.base.common.util.CCInteractSDK;
import com.bokecc.sskt.base.common.util.ObjectHelper;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.sskt.base.push.listener.CCChatSocketListener;
import com.bokecc.sskt.base.push.listener.CCDomSocketListener;
import com.bokecc.sskt.base.push.listener.CCInteractSocketListener;
import com.bokecc.sskt.base.push.listener.CCLiveSocketListener;
import com.bokecc.sskt.base.push.listener.CCOtherSocketListener;
import com.bokecc.sskt.base.push.listener.CCPPTTriggerListener;
import com.bokecc.sskt.base.push.listener.CCSWitchOperateSettingListener;
import com.bokecc.sskt.base.push.listener.CCSocketListener;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * CC客户端核心类
 *
 */

public final class CCAtlasClient {
    private CCCountClassOverInfo countClassOverInfo;
    private ArrayList<CCCityInteractBean> mCityList;
    private String mRoomId;
    private JSONObject previewDocJson;
    private boolean translate;
    private boolean page_change_switch;
    private CCChatSocketListener chatSocketListener;
    private CCLiveSocketListener liveSocketListener;
    private CCInteractSocketListener interactSocketListener;
    private CCOtherSocketListener otherSocketListener;
    private CCSocketListener socketListener;
    private CCPPTTriggerListener ccpptTriggerListener;
    private CCDomSocketListener ccDomSocketListener;
    private CCSWitchOperateSettingListener ccSWitchOperateSettingListener;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM runs class
     * initialization once and thread-safely. CCInteractSDK must already be set up by then, because
     * its context is read in that initializer.
     */
    private static class HdAtlasClient {
        private static CCAtlasClient instance = new CCAtlasClient(CCInteractSDK.getInstance().getContext());
    }

    /**
     * Maps a role name to its numeric code. The codes are not contiguous: 2 and 4 to 6 are never
     * returned. Any other name gives -1, meaning no participating role. A null name throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static int getRoleInt(String roleString) {
        int roleInt = -1;// 无参与角色
        switch (roleString) {
            case "presenter":
                roleInt = 0;
                break;
            case "talker":
                roleInt = 1;
                break;
            case "inspector":
                roleInt = 3;
                break;
            case "aul":
                roleInt = 7;
                break;
            case "aum":
                roleInt = 8;
                break;
            case "auh":
                roleInt = 9;
                break;
        }
        return roleInt;
    }



    public static CCAtlasClient getInstance() {
        return HdAtlasClient.instance;
    }

    private void checkInit() {

        if (CCInteractSDK.getInstance() == null) {
            try {
                throw new InitializeException(com.bokecc.common.utils.Tools.getString(R.string.cc_error_no_init));
            } catch (InitializeException e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * Copies whatever the listener fields hold at call time, including null, into the shared
     * socket manager.
     */
    private void initSocketManager() {
        CCSocketManager.getInstance().setLiveSocketListener(liveSocketListener);
        CCSocketManager.getInstance().setChatSocketListener(chatSocketListener);
        CCSocketManager.getInstance().setInteractSocketListener(interactSocketListener);
        CCSocketManager.getInstance().setSocketListener(socketListener);
        CCSocketManager.getInstance().setSocketListener(socketListener);
        CCSocketManager.getInstance().setOtherSocketListener(otherSocketListener);
        CCSocketManager.getInstance().setCCDomSocketListener(ccDomSocketListener);
        CCSocketManager.getInstance().setCCPPTTriggerListener(ccpptTriggerListener);
        CCSocketManager.getInstance().setCCSWitchOperateSettingListener(ccSWitchOperateSettingListener);

    }


    /**
     * 1-2/getRoomMsg请求房间信息
     * 请求操作说明：传房间ID信息请求
     *
     * @param roomId
     * @param callBack 根据接口返回结果赋值给对应字段
     */
    public synchronized void getRoomInfo(String roomId, final CCAtlasCallBack<CCRoomInfo> callBack) {
        Tools.log("CCAtlasClient", "1-2/getRoomMsg?roomId="+roomId);
        ObjectHelper.requireNonNull(roomId, "roomId == null");
        // Success and failure are passed to callBack unchanged. This method does not check
        // callBack for null.
        new CCRoomInfoRequest(roomId, new com.bokecc.sskt.base.common.network.CCRequestCallback<CCRoomInfo>() {
            @Override
            public void onSuccess(CCRoomInfo roomInfo) {
                callBack.onSuccess(roomInfo);
            }
            @Override
            public void onFailure(int code, String message) {
                callBack.onFailure(code, message);
            }
        });
    }



    /**
     * Looks the room up by numeric class code instead of room id. The results are forwarded the
     * same way.
     */
    public synchronized void getRoomInfo(int classCode, final CCAtlasCallBack<CCRoomInfo> callBack) {
        Tools.log("CCAtlasClient", "1-2/getRoomMsg?classCode="+classCode);
        ObjectHelper.requireNonNull(classCode, "classCode == null");
        new CCRoomInfoRequest(classCode, new com.bokecc.sskt.base.common.network.CCRequestCallback<CCRoomInfo>() {
            @Override
            public void onSuccess(CCRoomInfo roomInfo) {
                callBack.onSuccess(roomInfo);
            }
            @Override
            public void onFailure(int code, String message) {
                callBack.onFailure(code, message);
            }
        });
    }





    /**
     * 1-2/dispatch
     *
     * @param userId   用户ID
     * @param callBack 根据接口返回结果赋值给对应字段
     */
    public synchronized void dispatch(String userId, final CCAtlasCallBack<CCCityListSet> callBack) {
        Tools.log("CCAtlasClient", "1-2/dispatch?userid=" + userId);
        ObjectHelper.requireNonNull(userId, "userid == null");
        new CCDispatchRequest(userId, new com.bokecc.sskt.base.common.network.CCRequestCallback<CCCityListSet>() {
            @Override
            public void onSuccess(CCCityListSet cityListSet) {
                // Replaced on every successful dispatch. changeDomain looks up area codes only in
                // this latest list.
                mCityList = cityListSet.getLiveListSet();
                callBack.onSuccess(cityListSet);
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }

    private void changeDomain(String areaCode) {
        if (mCityList != null && (areaCode != null)) {
            for (int i = 0; i < mCityList.size(); i++) {
                CCCityInteractBean bean = mCityList.get(i);
                if (bean.getdataareacode().equals(areaCode)) {
                    NetConfig.BASE_URL = "https://" + bean.getDomain();
                    break;
                }
            }
        }
    }

    /**
     * 登录接口
     *
     * @param roomId   roomid
     * @param userId   用户ID
     * @param role     指定身份
     * @param nickname 用户名说明
     * @param password 密码
     * @param callBack 根据接口返回结果赋值给对应字段
     */
    public synchronized void login(String roomId, final String userId, final int role, String nickname, String password, final CCAtlasCallBack<String> callBack) {
        // the password itself is kept out of the log
        Tools.log("CCAtlasClient", "1-2/login"+"?roomId="+roomId+"&userId="+userId+"&role="+role+"&nickname="+nickname+"&password=***");
        ObjectHelper.requireNonNull(roomId, "roomid == null");
        ObjectHelper.requireNonNull(userId, "userid == null");
        ObjectHelper.requireNonNull(nickname, "nickname == null");

        // Stored before any request is made, so it keeps this room id even when login fails.
        this.mRoomId = roomId;
        // The login request is sent only from this success branch. If the domain change fails, its
        // code and message go straight to callBack and no login request is made.
        changeServerDomain(null, null, userId, new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                //1-2/login
                new CCLoginRequest(roomId, userId, role, nickname, password, new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        // The token from the login response is handed over as is.
                        callBack.onSuccess(token);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callBack.onFailure(code, msg);
                    }
                });

            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }

    //加入房间相关操作


    /**
     * 加入房间
     * 说明：1-2/join请求返回数据
     *
     * @param callBack 房间信息
     */
    public synchronized void join(String roomId, String sessionId, final String accountId, String areaCode, final CCAtlasCallBack<CCInteractBean> callBack) {
        // Same as the full join with isUpdateRtmpLayout set to false.
        join(roomId, sessionId, accountId, areaCode, false, callBack);
    }

    /**
     * 加入房间
     */
    public synchronized void join(String roomId, final String sessionId,
                                  final String accountId,
                                        String areaCode,
                                        final boolean isUpdateRtmpLayout,
                                  final CCAtlasCallBack<CCInteractBean> callBack) {
        Tools.log("CCAtlasClient", "1-2/join?roomId="+roomId+"&sessionId="+sessionId+"&appId="+accountId+"&areaCode="+areaCode+"&isUpdateRtmpLayout="+isUpdateRtmpLayout);
        ObjectHelper.requireNonNull(roomId, "roomId == null");
        ObjectHelper.requireNonNull(sessionId, "sessionId == null");
        ObjectHelper.requireNonNull(accountId, "accountId == null");
        // Overwrites any room id set by login, before the config request is made.
        this.mRoomId = roomId;

        new CCGetRoomConfigRequest(roomId, new com.bokecc.sskt.base.common.network.CCRequestCallback<CCRoomConfig>() {
            @Override
            public void onSuccess(CCRoomConfig roomConfig) {
                if (roomConfig != null) {
                    CCVersionInfo versionInfo = roomConfig.getVersionInfo();
                    // A version check of 1 rejects the join with code 8004 and the update
                    // description as the message. performJoin is not called and the stored config
                    // fields keep their old values.
                    if (versionInfo.getVersionCheck() == 1) {
                        callBack.onFailure(8004, versionInfo.getUpdateDesc());
                    } else {
                        // The config fields below are assigned only after performJoin returns.
                        // Code that performJoin runs synchronously still sees the values from the
                        // previous join.
                        performJoin(sessionId, accountId, areaCode, callBack, isUpdateRtmpLayout, roomConfig);
                        CCAtlasClient.this.countClassOverInfo = roomConfig.getCcCountClassOverInfo();
                        CCAtlasClient.this.translate = roomConfig.isTranslate();
                        CCAtlasClient.this.previewDocJson = roomConfig.getPreview_document();
                        CCAtlasClient.this.page_change_switch = roomConfig.isPage_change_switch();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
                // The caller is notified first and the failure is logged afterwards. The
                // "room/config:" prefix marks which step failed.
                CCYktLogManager.joinFailLog(accountId,sessionId,-1,code,"room/config:" + msg,System.currentTimeMillis());
            }
        });
    }

}
