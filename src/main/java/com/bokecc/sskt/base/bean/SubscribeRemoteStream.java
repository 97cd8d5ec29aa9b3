package com.bokecc.sskt.base.bean;

import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.common.exception.StreamException;
import com.bokecc.stream.bean.CCStream;

/**
 * A remote stream as the room shows it, with its user and that user's rights.
 */
public class SubscribeRemoteStream {
    private CCStream mRemoteStream;
    private String mUserId;
    /**
     * Real owner of a screen-share stream, whose userId is the fixed screen-share id.
     */
    private String mUserId2;
    private String mUserName;
    private int mUserRole;
    private boolean mAllowAudio;
    private boolean mAllowVideo;
    private boolean mAllowDraw;
    private boolean mSetupTeacher;
    /**
     * Every rights flag starts false, so an entry never filled in has no audio, video or drawing
     * rights and no lock.
     */
    private boolean mLock;

    public CCStream getRemoteStream() {
        return mRemoteStream;
    }

    /**
     * Replacing the stream, or setting it to null, changes what getStreamId returns and what
     * detach unsubscribes.
     */
    public void setRemoteStream(CCStream remoteStream) {
        this.mRemoteStream = remoteStream;
    }

    /**
     * The remote stream's id; null for the local user's own entry, which has no remote stream.
     */
    public String getStreamId() {
        return mRemoteStream == null ? null : mRemoteStream.getStreamId();
    }

    /**
     * Unsubscribes the remote stream, which stops rendering it.
     *
     * @throws StreamException when there is no remote stream
     */
    public void detach() throws StreamException {
        // Passes null as the callback, so the caller gets no report of how the unsubscribe ended.
        // Goes through the CCAtlasClient singleton.
        CCAtlasClient.getInstance().unSubscribeStream(mRemoteStream, null);
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserId2() {
        return mUserId2;
    }

    public void setUserId2(String userId2) {
        this.mUserId2 = userId2;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public int getUserRole() {
        return mUserRole;
    }

    public void setUserRole(int userRole) {
        this.mUserRole = userRole;
    }

    public boolean isAllowAudio() {
        return mAllowAudio;
    }

    public void setAllowAudio(boolean allowAudio) {
        this.mAllowAudio = allowAudio;
    }

    public boolean isAllowVideo() {
        return mAllowVideo;
    }

    public void setAllowVideo(boolean allowVideo) {
        this.mAllowVideo = allowVideo;
    }

    public void setAllowDraw(boolean allowDraw) {
        this.mAllowDraw = allowDraw;
    }

    public boolean isSetupTeacher() {
        return mSetupTeacher;
    }

    public void setSetupTeacher(boolean setupTeacher) {
        this.mSetupTeacher = setupTeacher;
    }

    public boolean isLock() {
        return mLock;
    }

    public void setLock(boolean lock) {
        this.mLock = lock;
    }
}
