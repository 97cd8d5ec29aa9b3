/*
 * Holds session data for a room (user, room and session ids, token, live status at join, a raw
 * base JSON string, the mq server fields and token, mCdnSwitch and a live id) as plain fields,
 * plus the nested CCStream that describes one stream. Stream lookups go through CCStream's two id
 * getters, which fall back to the user id or to the mUid number whenever no stream id was set, so
 * the same object works with or without one.
 */
package com.bokecc.sskt.base.bean;

import android.view.SurfaceView;

import java.util.HashMap;

public class CCBaseBean {
    private String mUserid;
    private String mRoomid;
    private String mSessionid;
    private String mToken;
    private int mLiveStatusAtJoin;
    private String baseJson;
    private int mShowExit;
    private String mMqServer;
    private String mMqServerToken;
    /**
     * mNewMqServer is a separate field from mMqServer; each has its own setter and getter, and
     * neither falls back to the other.
     */
    private String mNewMqServer;
    private int mCdnSwitch;
    private String mLiveID;

    public String getUserid() {
        return mUserid;
    }

    public void setUserid(String userid) {
        this.mUserid = userid;
    }

    public String getRoomid() {
        return mRoomid;
    }

    public void setRoomid(String roomid) {
        this.mRoomid = roomid;
    }

    public String getSessionid() {
        return mSessionid;
    }

    public void setSessionid(String sessionId) {
        this.mSessionid = sessionId;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public int getLiveStatusAtJoin() {
        return mLiveStatusAtJoin;
    }

    public void setLiveStatusAtJoin(int liveStatusAtJoin) {
        this.mLiveStatusAtJoin = liveStatusAtJoin;
    }

    /**
     * The base JSON is kept as a raw string; nothing here parses it.
     */
    public String getBaseJson() {
        return baseJson;
    }

    public void setBaseJson(String baseJson) {
        this.baseJson = baseJson;
    }

    public int getShowExit() {
        return mShowExit;
    }

    public void setShowExit(int showExit) {
        this.mShowExit = showExit;
    }

    public void setMqServer(String mqServer) {
        this.mMqServer = mqServer;
    }

    public String getMqServer() {
        return mMqServer;
    }

    public void setMqServerToken(String mqServerToken) {
        this.mMqServerToken = mqServerToken;
    }

    public String getMqServerToken() {
        return mMqServerToken;
    }

    public void setNewMqServer(String mqServer) {
        this.mNewMqServer = mqServer;
    }

    public String getNewMqServer() {
        return mNewMqServer;
    }

    /**
     * The setter is spelled setCdnSwitcht while the getter is getCdnSwitch; both use mCdnSwitch.
     */
    public void setCdnSwitcht(int template) {
        this.mCdnSwitch = template;
    }

    public int getCdnSwitch() {
        return mCdnSwitch;
    }

    public void setLiveId(String liveId){
        this.mLiveID = liveId;
    }
    public String getLiveId(){
        return mLiveID;
    }

    /**
     * A fresh stream has its audio and video flags false, template 0, mUid 0, and attributes,
     * stream id and view null, so it has neither a stream id nor a view until they are set.
     */
    public static class CCStream {
        private String mUserid;
        private boolean hasAudio;
        private boolean hasVideo;
        private boolean hasImprove = false;
        private String mUserName;
        private boolean isScreenStream = false;
        private boolean remoteIsLocal = false;
        // 当前流是否是黑流
        private boolean isBlackStream = false;
        // 视频模版参数， 画布叠加类型
        private int template = 0;
        /**
         * The map passed to setAttributes is held by reference and returned as is, so
         * getAttributes may return null.
         */
        private HashMap<String, String> attributes = null;
        // 标识 native 渲染需要大小流值
        private int mUid = 0;
        // h5 stream id
        private String mStreamId = null;
        private SurfaceView surfaceView;

        public boolean isScreenStream() {
            return isScreenStream;
        }

        public void setScreenStream(boolean isScreenStream) {
            this.isScreenStream = isScreenStream;
        }

        /**
         * The SurfaceView is only stored and returned here.
         */
        public SurfaceView getSurfaceView() {
            return surfaceView;
        }

        public void setSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
        }

        public boolean isBlackStream() {
            return isBlackStream;
        }

        public void setBlackStream(boolean blackStream) {
            isBlackStream = blackStream;
        }

        /**
         * Int codes for local, plain remote and mixed remote streams; mStreamType starts at 0, the
         * LOCAL value.
         */
        public static final int LOCAL = 0;
        public static final int REMOTE_NORMAL = 1;
        public static final int REMOTE_MIX = 2;

        private int mStreamType;


        @Deprecated
        public void enableAudio() {
        }

        @Deprecated
        public void enableVideo() {
        }

        @Deprecated
        public void disableAudio() {
        }

        @Deprecated
        public void disableVideo() {
        }

        public String getUserid() {
            return mUserid;
        }

        public void setUserid(String userid) {
            this.mUserid = userid;
        }

        public boolean hasAudio() {
            return hasAudio;
        }

        public void setHasAudio(boolean hasAudio) {
            this.hasAudio = hasAudio;
        }

        public boolean hasVideo() {
            return hasVideo;
        }

        public void setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
        }

        public boolean getHasImprove() {
            return hasImprove;
        }

        /**
         * hasImprove starts false and changes only through this setter.
         */
        public void setHasImprove(boolean hasImprove) {
            this.hasImprove = hasImprove;
        }

        public void setTemplate(int template) {
            this.template = template;
        }

        public int getTemplate() {
            return template;
        }


        public void detach() {

        }


        public boolean isRemoteIsLocal() {
            return remoteIsLocal;
        }

        public void setRemoteIsLocal(boolean remoteIsLocal) {
            this.remoteIsLocal = remoteIsLocal;
        }

        public void setStreamId(String streamId) {
            mStreamId = streamId;
        }

        /**
         * Returns the stream id if one was set, else the user id; an empty string counts as set,
         * so after setStreamId("") this returns "" rather than the user id.
         */
        public String getStreamId() {
            if (mStreamId != null) {
                return mStreamId;
            }
            return mUserid;
        }

        public int getStreamType() {
            return mStreamType;
        }

        public String getUserName() {
            return mUserName;
        }

        public void setUserName(String userName) {
            this.mUserName = userName;
        }

        public void setAttributes(HashMap<String, String> attributes) {
            this.attributes = attributes;
        }

        public HashMap<String, String> getAttributes() {
            return attributes;
        }

        /**
         * Reads and writes mUid, the int that getSubRenderId below falls back to.
         */
        public int getUserInfo() {
            return mUid;
        }

        public void setUserInfo(int userInfo) {
            this.mUid = userInfo;
        }

        /**
         * Same null fallback as getStreamId but to the number: with no stream id and mUid 25 it
         * returns "25", and with both unset it returns "0".
         */
        public String getSubRenderId() {
            if (mStreamId != null) {
                return mStreamId;
            }
            return String.valueOf(mUid);
        }
    }
}
