/*
 * Keeps a singleton view of a room's online users and their lianmai status numbers, turns status
 * changes of the local user into listener callbacks, and keeps the CCAtlasClient session's
 * remote-stream collections and placeholder views in step with those changes. Room-context and
 * queue messages are dropped unless newer than mTimestamp; accepted ones update the online list in
 * mRoomContext, and each listed user is then checked through judgeAndNotifyStreamComing,
 * judgeAndNotifyStreamRemoved and broadcastUpMai. Stream events from mOnBarLeyClientObserver feed
 * the same two helpers, which lock this manager while editing the session's stream lists. Most
 * public methods only forward to CCAtlasClient; cancleLianMai and the private helpers call
 * BarleyService over HTTP and report through CCBarLeyCallBack.
 */
package com.example.ccbarleylibrary;

import android.text.TextUtils;

import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.bean.UserSettingResult;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.OnBarLeyClientObserver;
import com.bokecc.sskt.base.callback.OnBarLeyListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherSpeakDown;
import com.bokecc.sskt.base.callback.OnUserSyncMessageListener;
import com.bokecc.sskt.base.common.exception.ApiException;
import com.bokecc.sskt.base.common.network.net.EasyCall;
import com.bokecc.sskt.base.common.network.net.EasyCallback;
import com.bokecc.sskt.base.common.network.net.EasyResponse;
import com.bokecc.sskt.base.common.util.CollectCrashToFile;
import com.bokecc.sskt.base.common.util.ParseUtil;
import com.bokecc.stream.bean.CCStream;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理类，可以进行一系列操作
 */

@Deprecated
public class CCBarLeyManager {

    /**
     * HTTP client for status, speak-context, queue-cancel, down-mai and follow-id requests, taken
     * from BarleyService.getInstance() once in the constructor; its responses arrive in
     * EasyCallback methods.
     */
    private BarleyService mBarleyService;
    /**
     * Newest message timestamp accepted so far. onRoomContext and onQueueMai drop a message whose
     * timestamp is less than or equal to it, while speakContextFunc drops only strictly older
     * ones. Example: with 200 stored, a queue message stamped 200 is ignored but a fetched speak
     * context with time 200 is accepted. The timer in updataUserList reads it to decide whether a
     * fetch is still needed.
     */
    private long mTimestamp;
    /**
     * Replaced as a whole in onRoomContext and read from callback threads, hence volatile. It
     * stays null until the first room-context message, and most handlers return early while it is
     * null.
     */
    private volatile RoomContext mRoomContext;
    /**
     * The CCAtlasClient singleton captured at construction; this class edits its public
     * collections mAllRemoteStreams, mSubableRemoteStreams, mNotifyRemoteStreams and the
     * subRemoteStreams map directly, and calls its mClientObserver.
     */
    private CCAtlasClient mInteractSession;
    /**
     * Guards onInvite so that repeated messages showing the local user at status 4 after status 0
     * fire it only once; any message showing the local user at another status sets it back to
     * false.
     */
    private boolean isInvite = false;
    /**
     * The NOTIFY pair selects the branch of judgeAndNotifyStreamComing and the REMOVE pair the
     * branch of judgeAndNotifyStreamRemoved; both ATLAS values are 0 and both PUSHER values are 1,
     * so the queue handlers' call with NOTIFY_STREAM_PUSHER still lands in the non-ATLAS branch of
     * the removal helper.
     */
    private static final int NOTIFY_STREAM_PUSHER = 1;
    private static final int NOTIFY_STREAM_ATLAS = 0;
    private static final int REMOVE_STREAM_ATLAS = 0;
    private static final int REMOVE_STREAM_PUSHER = 1;
    /**
     * Set to true when a queue handler fires onUpMai and to false whenever onDownMai is fired from
     * the queue handlers, from onRoomContext, or after a successful speak-down.
     */
    private boolean canDownMai;
    /**
     * Receives onAddPlaceHolderView from broadcastUpMai and onRemovePlaceHolderView when a user
     * leaves status 3; every shown call passes a CCUser. While null, no placeholder callbacks are
     * made.
     */
    private CCStreamPlaceholder mCCStreamPlaceholder;

    /**
     * Like every deprecated operation from here through kickUserFromRoom, only forwards to
     * CCAtlasClient.getInstance() and leaves the callback and its result to that client; nothing
     * in this manager changes.
     */
    @Deprecated
    public void handsup(final CCBarLeyCallBack<Void> callBack) {
        CCAtlasClient.getInstance().handsup(callBack);
    }

    /**
     * Forwards to cancelInviteUserSpeak; the public name keeps its own spelling, so callers must
     * use cancleInviteUserSpeak.
     */
    @Deprecated
    public void cancleInviteUserSpeak(String userId, CCBarLeyCallBack<Void> callBack) {
        CCAtlasClient.getInstance().cancelInviteUserSpeak(userId, callBack);
    }

    @Deprecated
    public void refuseTeacherInvite(CCBarLeyCallBack<Void> callBack) {
        CCAtlasClient.getInstance().refuseTeacherInvite(callBack);
    }

    @Deprecated
    public void handsUpCancel(CCBarLeyCallBack<Void> callBack) {
        CCAtlasClient.getInstance().handsUpCancel(callBack);
    }

    /**
     * 主持人踢学生下麦
     *
     * @param userId
     * @param callBack
     */
    @Deprecated
    public void kickUserFromSpeak(final String userId, final CCBarLeyCallBack<Void> callBack) {
        CCAtlasClient.getInstance().kickUserFromSpeak(userId, callBack);
    }

    /**
     * Also called from inside this class: onAllowKickOut passes a null callback, and the
     * speak-down listener passes one whose success fires onDownMai and refreshes the queue
     * listener.
     */
    @Deprecated
    public void handsDown(final CCBarLeyCallBack<Void> callBack) {
        CCAtlasClient.getInstance().handsDown(callBack);
    }

    /**
     * 设置学生举手状态
     *
     * @param studenthandup
     * @param callBack
     */
    @Deprecated
    public void Studenthandup(boolean studenthandup, final CCBarLeyCallBack<Void> callBack) {
        // Forwards the flag to CCAtlasClient's lowercase studenthandup under the capitalised
        // public name.
        CCAtlasClient.getInstance().studenthandup(studenthandup, callBack);
    }


    /**
     * 点名学生举手
     *
     * @param userId
     * @param callBack
     */
    @Deprecated
    public void certainHandup(String userId, final CCBarLeyCallBack<Void> callBack) {
        CCAtlasClient.getInstance().certainHandup(userId, callBack);
    }

    /**
     * 允许学生上麦
     *
     * @param userId
     * @param callBack
     */
    @Deprecated
    public void inviteUserSpeak(final String userId, final CCBarLeyCallBack<Void> callBack) {
        CCAtlasClient.getInstance().inviteUserSpeak(userId, callBack);
    }

    /**
     * 接受连麦
     *
     * @param callBack
     */
    @Deprecated
    public void acceptTeacherInvite(final CCBarLeyCallBack<Void> callBack) {
        CCAtlasClient.getInstance().acceptTeacherInvite(callBack);
    }


    /**
     * 切换人数模式下的模板
     */
    @Deprecated
    public boolean setSpeakMode(int speakMode, final CCBarLeyCallBack<Void> callBack) {
        // Returns CCAtlasClient's boolean unchanged; the callback carries the later server result.
        return CCAtlasClient.getInstance().setSpeakMode(speakMode, callBack);
    }


    /**
     * 按照流的主流切换单个视屏铺满（模板3）
     *
     * @param streamId
     */
    @Deprecated
    public void changeMainStreamInSigleTemplate(String streamId, CCBarLeyCallBack<Void> callBack) {
        CCAtlasClient.getInstance().changeMainStreamInSigleTemplate(streamId, callBack);
    }

    /**
     * 按照userId踢出去
     *
     * @param userId
     * @return
     */
    @Deprecated
    public boolean kickUserFromRoom(String userId) {
        // Returns the client's boolean directly; unlike the other forwarders no callback is taken.
        return CCAtlasClient.getInstance().kickUserFromRoom(userId);
    }

    /**
     * Gets the parsed online list after onQueueMai, the incoming list after onUserQueueMai, the
     * fetched list from speakContextFunc, and the current online list after a successful
     * speak-down.
     */
    @Deprecated
    public interface OnQueueMaiUpdateListener {
        void onUpdateBarLeyStatus(ArrayList<CCUser> list);
    }

    /**
     * onUpdate passes the server's speakMode straight through without checking or storing it.
     */
    @Deprecated
    public interface OnSpeakModeUpdateListener {
        void onBarLeyMode(int mode);
    }

    @Deprecated
    public interface OnHandupListener {
        void onHandupStatus(String userId, boolean handup);
    }

    /**
     * onInvite fires once when the local user moves from status 0 to 4; onCancel fires when the
     * local user moves from 4 back to 0.
     */
    @Deprecated
    public interface OnNotifyInviteListener {
        void onInvite();

        void onCancel();
    }

    /**
     * onUpMai receives the previous status (0, 1 or 4) of the local user; onDownMai fires when the
     * local user drops to 0 from 2 or 3, or on a kick or speak-down while at status 3.
     */
    @Deprecated
    public interface OnNotifyMaiStatusLisnter
            extends com.bokecc.sskt.base.callback.OnNotifyMaiStatusLisnter {
        void onUpMai(int status);

        void onDownMai();
    }

    /**
     * Called at the end of every accepted onRoomContext with the whole online list of the new
     * context.
     */
    @Deprecated
    public interface OnUserListUpdateListener {
        void onUpdateUserList(ArrayList<CCUser> listUser);
    }

    /**
     * Fired by cancelHandUp with the local user's id and name after the server answer parses
     * without error and a callback was given.
     */
    @Deprecated
    public interface OnCancelHandUpListener {
        void OnCancelHandUp(String userId, String userName);
    }

    /**
     * onForceOut fires when the kick message carries byother equal to 1 and no leave is made;
     * onKickOut fires only after the session's leave succeeds.
     */
    @Deprecated

    public interface OnKickOutListener {

        void onKickOut();

        void onForceOut();
    }

    /**
     * Lets the UI show a placeholder for a user whose stream is not yet notified and remove it
     * when that user leaves status 3 or drops off the online list.
     */
    @Deprecated
    public interface CCStreamPlaceholder {

        void onAddPlaceHolderView(Object object);

        void onRemovePlaceHolderView(Object object);

    }

    /**
     * Initialization-on-demand holder: the JVM builds the instance the first time HdBarLeyManager
     * is touched, so construction happens once without explicit locking.
     */
    public static CCBarLeyManager getInstance() {
        return HdBarLeyManager.instance;
    }

    private static class HdBarLeyManager {
        private static CCBarLeyManager instance = new CCBarLeyManager();
    }


    /**
     * Marks the session as a barley class before taking the service, so the session is in that
     * mode by the time any listener code here runs.
     */
    private CCBarLeyManager() {
        mInteractSession = CCAtlasClient.getInstance();
        mInteractSession.isBarLeyClass(true);
        mBarleyService = BarleyService.getInstance();
        addInteractListeners();
    }

    /**
     * All listener fields start null and every callback site checks for null before calling, so an
     * unset listener simply skips that event.
     */
    private OnSpeakModeUpdateListener mOnLianmaiModeUpdateListener;
    private OnHandupListener mOnHandupListener;
    private OnQueueMaiUpdateListener mOnQueueMaiUpdateListener;
    private OnNotifyMaiStatusLisnter mOnNotifyMaiStatusLisnter;
    private OnNotifyInviteListener mOnNotifyInviteListener;
    private OnCancelHandUpListener mOnCancelHandUpListener;
    private OnKickOutListener mOnKickOutListener;
    private OnUserListUpdateListener mOnUserListUpdateListener;

    /**
     * Handles stream-level events: onStreamAdded sorts a new stream into local, screen, intercut,
     * hasImprove or ordinary camera cases; onStreamRemoved hands non-local streams to the removal
     * helper.
     */
    private OnBarLeyClientObserver mOnBarLeyClientObserver = new OnBarLeyClientObserver() {
        @Override
        public void onStreamAdded(CCStream remoteStream) {
            //远端流上线
            if (remoteStream == null) {
                return;
            }
            // A stream without a user id is ignored, since every later branch compares against
            // getUserid().
            if (remoteStream.getUserid() == null) {
                return;
            }
            // The local stream is never put in any list; instead the local user's status is
            // reported as "1" with the camera stream id, through the assistant endpoint when the
            // role is 4 and through BarleyService otherwise.
            if (remoteStream.isRemoteIsLocal()) {
                Tools.log("ContentValues", "current RemoteStream is local stream" + mInteractSession.getLocalStreamId() + "--->");
                //本地流
                if (mInteractSession.getRole() == 4) {
                    mInteractSession.assistantUpdateSpeakStatus(mInteractSession.getInteractBean().getUserId(), mInteractSession.getRoomId(), "1",
                            mInteractSession.getCameraStreamId(), null);
                } else {
                    mBarleyService.updateLianmaiStatus(mInteractSession.getInteractBean().getUserId(), mInteractSession.getRoomId(), "1",
                            mInteractSession.getCameraStreamId(), null);
                }
                return;
            } else if (remoteStream.isScreenStream()) {
                SubscribeRemoteStream subableRemoteScreenStream = new SubscribeRemoteStream();
                subableRemoteScreenStream.setRemoteStream(remoteStream);
                subableRemoteScreenStream.setUserRole(1);
                subableRemoteScreenStream.setUserId("isScreen");
                subableRemoteScreenStream.setUserId2(remoteStream.getUserid());
                if (mRoomContext != null) {
                    // The display name comes from the online user whose user id or stream id
                    // matches; with several matches the last one wins, and with no room context
                    // the name stays unset.
                    for (CCUser ccUser : mRoomContext.getOnLineUsers()) {
                        if (remoteStream.getUserid().equals(ccUser.getUserId()) || remoteStream.getStreamId().equals(ccUser.getStreamId())) {
                            subableRemoteScreenStream.setUserName(ccUser.getUserName());
                        }
                    }
                }
                subableRemoteScreenStream.setAllowVideo(true);
                subableRemoteScreenStream.setAllowAudio(true);
                mInteractSession.mNotifyRemoteStreams.add(subableRemoteScreenStream);
                mInteractSession.mSubableRemoteStreams.add(subableRemoteScreenStream);
                if (mInteractSession.mClientObserver != null) {
                    mInteractSession.mClientObserver.onStreamAllowSub(subableRemoteScreenStream);
                }
            } else if (remoteStream.isInterCutVideo() || remoteStream.isInterCutAudio()) {
                //如果是插播流的话，直接订阅
                if (mInteractSession.getInteractBean().getInsertMediaType() != 1) {
                    return;
                }
                SubscribeRemoteStream subableRemoteScreenStream = new SubscribeRemoteStream();
                subableRemoteScreenStream.setRemoteStream(remoteStream);
                subableRemoteScreenStream.setUserRole(1);
                // Both intercut audio and intercut video wrappers use the same marker id
                // "isInterCutVideo".
                subableRemoteScreenStream.setUserId("isInterCutVideo");
                if (mRoomContext != null) {
                    for (CCUser ccUser : mRoomContext.getOnLineUsers()) {
                        if (remoteStream.getUserid().equals(ccUser.getUserId()) || remoteStream.getStreamId().equals(ccUser.getStreamId())) {
                            subableRemoteScreenStream.setUserName(ccUser.getUserName());
                        }
                    }
                }
                subableRemoteScreenStream.setAllowVideo(true);
                subableRemoteScreenStream.setAllowAudio(true);
                mInteractSession.mNotifyRemoteStreams.add(subableRemoteScreenStream);
                mInteractSession.mSubableRemoteStreams.add(subableRemoteScreenStream);
                if (mInteractSession.mClientObserver != null) {
                    mInteractSession.mClientObserver.onStreamAllowSub(subableRemoteScreenStream);
                }
            } else {
                // A hasImprove stream is offered at once with role 0 and the stream's own audio
                // and video flags; unlike the screen case it enters the notify list only when an
                // observer exists, so without one it sits only in the subable list. Other camera
                // streams wait in judgeAndNotifyStreamComing until their owner reaches status 3.
                if (remoteStream.getHasImprove()) {
                    SubscribeRemoteStream cameraSubableRemoteStream = new SubscribeRemoteStream();
                    cameraSubableRemoteStream.setRemoteStream(remoteStream);
                    cameraSubableRemoteStream.setUserRole(0);
                    cameraSubableRemoteStream.setUserId(remoteStream.getUserid());
                    if (mRoomContext != null) {
                        for (CCUser ccUser : mRoomContext.getOnLineUsers()) {
                            if (remoteStream.getUserid().equals(ccUser.getUserId()) || remoteStream.getStreamId().equals(ccUser.getStreamId())) {
                                cameraSubableRemoteStream.setUserName(ccUser.getUserName());
                            }
                        }
                    }
                    cameraSubableRemoteStream.setAllowVideo(remoteStream.hasVideo());
                    cameraSubableRemoteStream.setAllowAudio(remoteStream.hasAudio());
                    mInteractSession.mSubableRemoteStreams.add(cameraSubableRemoteStream);
                    if (mInteractSession.mClientObserver != null) {
                        mInteractSession.mNotifyRemoteStreams.add(cameraSubableRemoteStream);
                        mInteractSession.mClientObserver.onStreamAllowSub(cameraSubableRemoteStream);
                    }
                } else {
                    judgeAndNotifyStreamComing(NOTIFY_STREAM_ATLAS, remoteStream, null);
                }
            }
        }

        @Override
        public void onStreamRemoved(CCStream remoteStream) {
            // The local stream was never listed by onStreamAdded, so its removal needs no cleanup.
            if (remoteStream.isRemoteIsLocal()) {
                return;
            }
            // The ATLAS value makes the helper match by stream id across all three session lists.
            judgeAndNotifyStreamRemoved(REMOVE_STREAM_ATLAS, remoteStream, null);
        }

        @Override
        public void onServerDisconnected() {

        }

        @Override
        public void onStreamError(String error, String message) {

        }


    };
    private OnBarLeyListener mOnBarLeyListener = new OnBarLeyListener() {
        /**
         * 接受全体人员 holl消息
         * @param message hall消息
         */
        @Override
        public void onRoomContext(final String message) {
            // The previous online list is taken before parsing so judgeOldUserMaiStatus can find
            // users who dropped off in this update.
            try {
                ArrayList<CCUser> lastList = null;
                if (mRoomContext != null) {
                    lastList = mRoomContext.getOnLineUsers();
                }
                // Stale and repeated messages are rejected: with mTimestamp 200, a message stamped
                // 200 returns here and 201 proceeds. The stamp is stored before parsing, so if
                // parsing then throws, a resend with the same stamp is still rejected.
                long timestamp = ParseUtil.parseTimestamp(message);
                if (timestamp <= mTimestamp) {
                    return;
                }
                mTimestamp = timestamp;
                // Passes each accepted stamp to the session right after it is stored.
                mInteractSession.dealUserSync(timestamp);
                // The new context is parsed against the old one and the interact bean, and
                // replaces mRoomContext before any per-user checks read it.
                mRoomContext = ParseUtil.parseRoomContext(message, mRoomContext, mInteractSession.getInteractBean());
                judgeOldUserMaiStatus(lastList);
                for (CCUser ccUser : mRoomContext.getOnLineUsers()) {
                    // For the local user with a role other than 0: a move to status 2 from 0, 1 or
                    // 4 fires onUpMai with the previous status unless the user is already marked
                    // as up; this path leaves canDownMai untouched.
                    if (ccUser.getUserRole() != 0 && mInteractSession.getInteractBean() != null && ccUser.getUserId().equals(mInteractSession.getInteractBean().getUserId()) && ccUser.getLianmaiStatus() == 2) {
                        if ((ccUser.getLianmaiStatusPre() == 0 || ccUser.getLianmaiStatusPre() == 1 || ccUser.getLianmaiStatusPre() == 4) && mOnNotifyMaiStatusLisnter != null) {
                            if(!ccUser.isUpmai()) {
                                mOnNotifyMaiStatusLisnter.onUpMai(ccUser.getLianmaiStatusPre());
                            }
                        }
                    }
                    // Here only a move from 3 to 0 counts as going down; the queue handlers also
                    // accept a move from 2.
                    if (ccUser.getUserRole() != 0 && mInteractSession.getInteractBean() != null && ccUser.getUserId().equals(mInteractSession.getInteractBean().getUserId()) && ccUser.getLianmaiStatus() == 0) {
                        if (ccUser.getLianmaiStatusPre() == 3 && null != mOnNotifyMaiStatusLisnter) {
                            canDownMai = false;
                            mOnNotifyMaiStatusLisnter.onDownMai();
                        }
                    }

                    // Every user at status 3, the local one included, gets a placeholder check and
                    // a subscribe attempt; both helpers return early for the local user.
                    if (ccUser.getLianmaiStatus() == 3) {
                        broadcastUpMai(ccUser);
                        //有人连麦成功订阅流
                        judgeAndNotifyStreamComing(NOTIFY_STREAM_PUSHER, null, ccUser);
                    }
                }
                if (mOnUserListUpdateListener != null) {
                    mOnUserListUpdateListener.onUpdateUserList(mRoomContext.getOnLineUsers());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 房间排麦等消息
         * @param message 房间排麦等消息
         */
        @Override
        public void onQueueMai(String message) {
            try {
                // Queue updates need a room context first; one arriving earlier is dropped without
                // touching mTimestamp, so a later message with the same stamp can still be
                // applied.
                if (mRoomContext == null || mRoomContext.getOnLineUsers() == null || mInteractSession.getInteractBean() == null) {
                    return;
                }
                // Read before setOnLineUsers replaces the list, so the removal check compares
                // against the previous online users.
                ArrayList<CCUser> lastList = mRoomContext.getOnLineUsers();
                long timestamp = ParseUtil.parseTimestamp(message);
                if (timestamp <= mTimestamp) {
                    return;
                }
                mTimestamp = timestamp;
                mInteractSession.dealUserSync(timestamp);
                // Parsed against the current list, then stored into the context before any user is
                // checked.
                ArrayList<CCUser> listUsersOnline = ParseUtil.parseOnLineUsers(message, mRoomContext.getOnLineUsers());
                mRoomContext.setOnLineUsers(listUsersOnline);
                judgeOldUserMaiStatus(lastList);
                for (CCUser ccUser : listUsersOnline) {
                    if (ccUser.getLianmaiStatus() == 3) {
                        broadcastUpMai(ccUser);
                        //有人连麦成功订阅流
                        judgeAndNotifyStreamComing(NOTIFY_STREAM_PUSHER, null, ccUser);
                    }
                    if (mInteractSession.getInteractBean() != null && ccUser.getUserId().equals(mInteractSession.getInteractBean().getUserId()) && ccUser.getLianmaiStatus() != 4) {
                        isInvite = false;
                    }
                    //被老师邀请上麦
                    if (mInteractSession.getInteractBean() != null && ccUser.getLianmaiStatusPre() == 0 && ccUser.getLianmaiStatus() == 4 && ccUser.getUserId().equals(mInteractSession.getInteractBean().getUserId())) {
                        if (!isInvite) {
                            isInvite = true;
                            if (mOnNotifyInviteListener != null) {
                                mOnNotifyInviteListener.onInvite();
                            }
                        }
                    }
                    //自己从被老师邀请取消到没有邀请
                    if (mInteractSession.getInteractBean() != null && ccUser.getLianmaiStatusPre() == 4 && ccUser.getLianmaiStatus() == 0 && ccUser.getUserId().equals(mInteractSession.getInteractBean().getUserId())) {
                        if (mOnNotifyInviteListener != null) {
                            mOnNotifyInviteListener.onCancel();
                        }
                    }
                    //有人下麦删除流
                    if (ccUser.getLianmaiStatusPre() == 3 && ccUser.getLianmaiStatus() == 0) {
                        // 当有人下麦成功需要删除占位布局
                        if (mCCStreamPlaceholder != null) {
                            mCCStreamPlaceholder.onRemovePlaceHolderView(ccUser);
                        }
                        //有人下麦删除流
                        judgeAndNotifyStreamRemoved(NOTIFY_STREAM_PUSHER, null, ccUser);
                    }

                    // Status 5 counts as going up here as well as 2, unlike onRoomContext; onUpMai
                    // gets the previous status and canDownMai becomes true only when the callback
                    // actually fires.
                    if (mInteractSession.getInteractBean() != null && ccUser.getUserId().equals(mInteractSession.getInteractBean().getUserId()) && (ccUser.getLianmaiStatus() == 2 || ccUser.getLianmaiStatus() == 5)) {
                        if ((ccUser.getLianmaiStatusPre() == 0 || ccUser.getLianmaiStatusPre() == 1 || ccUser.getLianmaiStatusPre() == 4)) {
                            if (mOnNotifyMaiStatusLisnter != null) {
                                if(!ccUser.isUpmai()) {
                                    mOnNotifyMaiStatusLisnter.onUpMai(ccUser.getLianmaiStatusPre());
                                    canDownMai = true;
                                }
                            }
                        }
                    }
                    // A local move to 0 from 2 or 3 fires onDownMai; from 1 or 4 it does not.
                    if (mInteractSession.getInteractBean() != null && ccUser.getUserId().equals(mInteractSession.getInteractBean().getUserId()) && ccUser.getLianmaiStatus() == 0) {
                        if (ccUser.getLianmaiStatusPre() != 0 && (ccUser.getLianmaiStatusPre() == 2 || ccUser.getLianmaiStatusPre() == 3)) {
                            //可下麦
                            if (mOnNotifyMaiStatusLisnter != null) {
                                canDownMai = false;
                                mOnNotifyMaiStatusLisnter.onDownMai();
                            }
                        }
                    }
                }
                // Runs after the per-user loop so the listener sees the list already stored in the
                // context.
                if (mOnQueueMaiUpdateListener != null) {
                    mOnQueueMaiUpdateListener.onUpdateBarLeyStatus(listUsersOnline);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 处理用户排麦并行情况（如下麦了又排麦。)
         * 同时处理排麦或排麦状态发生改变
         * @param list
         */
        @Override
        public void onUserQueueMai(ArrayList<CCUser> list) {
            // Applies the same per-user rules as onQueueMai to a list that arrives already parsed;
            // no timestamp is checked or stored and mRoomContext's online list is not replaced.
            try {
                //处理用户排麦并行情况（如下麦了又排麦 ）
                if (mRoomContext == null || mRoomContext.getOnLineUsers() == null || mInteractSession.getInteractBean() == null) {
                    return;
                }
                ArrayList<CCUser> lastList = mRoomContext.getOnLineUsers();
                judgeOldUserMaiStatus(lastList);
                // Only the users in the given list are checked, not the whole online list.
                for (CCUser user : list) {
                    if (user.getLianmaiStatus() == 3) {
                        //有人上麦将头像放入队列中
                        broadcastUpMai(user);
                        //有人连麦成功订阅流
                        judgeAndNotifyStreamComing(NOTIFY_STREAM_PUSHER, null, user);
                    }
                    if (mInteractSession.getInteractBean() != null && user.getUserId().equals(mInteractSession.getInteractBean().getUserId()) && user.getLianmaiStatus() != 4) {
                        isInvite = false;
                    }
                    //被老师邀请上麦
                    if (mInteractSession.getInteractBean() != null && user.getLianmaiStatusPre() == 0 && user.getLianmaiStatus() == 4 && user.getUserId().equals(mInteractSession.getInteractBean().getUserId())) {
                        if (!isInvite) {
                            isInvite = true;
                            if (mOnNotifyInviteListener != null) {
                                mOnNotifyInviteListener.onInvite();
                            }
                        }
                    }
                    //自己从被老师邀请取消到没有邀请
                    if (mInteractSession.getInteractBean() != null && user.getLianmaiStatusPre() == 4 && user.getLianmaiStatus() == 0 && user.getUserId().equals(mInteractSession.getInteractBean().getUserId())) {
                        if (mOnNotifyInviteListener != null) {
                            mOnNotifyInviteListener.onCancel();
                        }
                    }
                    if (user.getLianmaiStatusPre() == 3 && user.getLianmaiStatus() == 0) {
                        // 当有人下麦成功需要删除占位布局
                        if (mCCStreamPlaceholder != null) {
                            mCCStreamPlaceholder.onRemovePlaceHolderView(user);
                        }
                        //有人下麦删除流
                        judgeAndNotifyStreamRemoved(NOTIFY_STREAM_PUSHER, null, user);
                    }

                    if (mInteractSession.getInteractBean() != null && user.getUserId().equals(mInteractSession.getInteractBean().getUserId()) && (user.getLianmaiStatus() == 2 || user.getLianmaiStatus() == 5)) {
                        if ((user.getLianmaiStatusPre() == 0 || user.getLianmaiStatusPre() == 1 || user.getLianmaiStatusPre() == 4)) {
                            if (mOnNotifyMaiStatusLisnter != null) {
                                if(!user.isUpmai()) {
                                    mOnNotifyMaiStatusLisnter.onUpMai(user.getLianmaiStatusPre());
                                    canDownMai = true;
                                }
                            }
                        }
                    }
                    if (mInteractSession.getInteractBean() != null && user.getUserId().equals(mInteractSession.getInteractBean().getUserId()) && user.getLianmaiStatus() == 0) {
                        if (user.getLianmaiStatusPre() != 0 && (user.getLianmaiStatusPre() == 2 || user.getLianmaiStatusPre() == 3)) {
                            //可下麦
                            if (mOnNotifyMaiStatusLisnter != null) {
                                canDownMai = false;
                                mOnNotifyMaiStatusLisnter.onDownMai();
                            }
                        }
                    }
                }
                // The listener gets the incoming list, which may be only part of the room.
                if (mOnQueueMaiUpdateListener != null) {
                    mOnQueueMaiUpdateListener.onUpdateBarLeyStatus(list);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 模板更换监听
         * @param speakMode
         */
        @Override
        public void onUpdate(int speakMode) {
            // Nothing is stored; the mode only reaches the listener.
            if (mOnLianmaiModeUpdateListener != null) {
                mOnLianmaiModeUpdateListener.onBarLeyMode(speakMode);
            }
        }

        /**
         * 举手监听
         * @param userName
         * @param handUp
         */
        @Override
        public void onHandup(String userName, boolean handUp) {
            if (mOnHandupListener != null) {
                mOnHandupListener.onHandupStatus(userName, handUp);
            }
        }

        /**
         * 踢出房间（顶号）
         * @param result
         */
        @Override
        public void onKickOut(String result) {
            // A message without a parsable user id is ignored. byother equal to 1 means forced
            // out, reported without leaving; any other value leaves the session first and reports
            // onKickOut only on success, while a failed leave is silent.
            try {
                String userId = BarLeyUtil.parseUserId(result);
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // isNull is true for a missing key as well as an explicit null, so either case
                // goes to the leave branch.
                if (!jsonObject.isNull("byother") && jsonObject.getInt("byother") == 1) {
                    //顶号
                    if (mOnKickOutListener != null) {
                        mOnKickOutListener.onForceOut();
                    }
                } else {
                    final CCAtlasCallBack<Void> callback = new CCAtlasCallBack<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            if (mOnKickOutListener != null) {
                                mOnKickOutListener.onKickOut();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {

                        }
                    };
                    mInteractSession.leave(callback);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAllowKickOut() {
            // For the local entry with a role other than 0 or 4, hands down is sent without a
            // callback and, if the user was at status 3, onDownMai fires immediately rather than
            // after the server answers.
            for (CCUser ccUser : mRoomContext.getOnLineUsers()) {
                if (mInteractSession.getInteractBean().getUserId().equals(ccUser.getUserId())
                        && ccUser.getUserRole() != 0 && ccUser.getUserRole() != 4) {

                    handsDown(null);
                    if (ccUser.getLianmaiStatus() == 3) {
                        if (mOnNotifyMaiStatusLisnter != null) {
                            mOnNotifyMaiStatusLisnter.onDownMai();
                        }
                    }
                }
            }
        }

        @Override
        public void switchSetting(UserSettingResult result) {


            // Updates the first online user with the matching id in place and stops; stream
            // wrappers already built keep their old allow flags, because
            // judgeAndNotifyStreamComing copies the settings only when a wrapper is made.
            if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
                return;
            }
            for (CCUser user : mRoomContext.getOnLineUsers()) {
                if (user.getUserId().equals(result.getUserId())) {

                    user.setUserSetting(result.getUserSetting());
                    break;
                }
            }
        }

    };

    /**
     * 上一份在线列表中已下线的连麦用户，移除其流和占位布局
     *
     * @param lastList 上一份在线用户列表
     */
    private void judgeOldUserMaiStatus(ArrayList<CCUser> lastList) {
        // A user counts as gone when the current list does not contain it by CCUser equality and
        // the old snapshot had it at status 3. Its first notified stream with the same user id is
        // removed and reported, and the placeholder is removed even if no stream was found.
        if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
            Tools.log("ContentValues", "judgeOldUserMaiStatus:mRoomContext=null");
            return;
        }
        if (lastList != null && lastList.size() > 0) {
            for (CCUser ccUser : lastList) {
                if (!mRoomContext.getOnLineUsers().contains(ccUser) && ccUser.getLianmaiStatus() == 3) {
                    for (SubscribeRemoteStream subableRemoteStream : mInteractSession.mNotifyRemoteStreams) {
                        // Removing inside the for-each is followed at once by break, which keeps
                        // the iterator from stepping over the changed list.
                        if (subableRemoteStream.getUserId().equals(ccUser.getUserId())) {
                            mInteractSession.mNotifyRemoteStreams.remove(subableRemoteStream);
                            if (mInteractSession.mClientObserver != null) {
                                mInteractSession.mClientObserver.onStreamRemoved(subableRemoteStream);
                            }
                            break;
                        }
                    }

                    // 当有人下麦成功需要删除占位布局
                    if (mCCStreamPlaceholder != null) {
                        mCCStreamPlaceholder.onRemovePlaceHolderView(ccUser);

                    }
                }
            }
        }
    }

    /**
     * @param state 0：集成监听回调的流，1：SpeakContext回调的用户
     */
    private void judgeAndNotifyStreamComing(int state, CCStream newRemoteStream, CCUser user) {

        // Locks the manager so this helper and judgeAndNotifyStreamRemoved never edit the session
        // lists at the same time.
        synchronized (this) {

            if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
                return;
            }
            try {
                // The local user's own stream is never offered; an exception inside this check is
                // only printed and processing carries on.
                if (user != null && mInteractSession != null) {
                    if (mInteractSession.getInteractBean() != null && mInteractSession.getInteractBean().getUserId() != null) {
                        if (mInteractSession.getInteractBean().getUserId().equals(user.getUserId())) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The ATLAS branch works from the new stream, so newRemoteStream must be non-null
            // here.
            if (state == NOTIFY_STREAM_ATLAS) {//从集成监听里面回调的
                if (newRemoteStream.getHasImprove()) {//主播车,找到了
                    //需要等人数模式推送，才能知道当前流是否可订阅
                    //由于可订阅流属于notify流，故需要判断是否已经通知过了来避免重复订阅
                    for (SubscribeRemoteStream subableRemoteStream : mInteractSession.mNotifyRemoteStreams) {
                        // A stream id already in the notify list means the observer was already
                        // told, so the stream is not offered twice.
                        if (subableRemoteStream.getRemoteStream().getStreamId().equals(newRemoteStream.getStreamId())) {
                            //自己手动点击加入房间之后，刷新multiCast流被踢掉，multiCast流在自动刷新出来
                            return;
                        }
                    }
                    SubscribeRemoteStream subableRemoteStream = new SubscribeRemoteStream();
                    subableRemoteStream.setRemoteStream(newRemoteStream);
                    //默认权限都是开的
                    subableRemoteStream.setUserRole(0);
                    subableRemoteStream.setUserId(newRemoteStream.getUserid());
                    subableRemoteStream.setUserName(newRemoteStream.getUserName());
                    subableRemoteStream.setAllowVideo(newRemoteStream.hasVideo());
                    subableRemoteStream.setAllowAudio(newRemoteStream.hasAudio());
                    mInteractSession.mSubableRemoteStreams.add(subableRemoteStream);
                    if (mInteractSession.mClientObserver != null) {//排麦模板，不能订阅的车,需要排麦
                        mInteractSession.mNotifyRemoteStreams.add(subableRemoteStream);
                        mInteractSession.mClientObserver.onStreamAllowSub(subableRemoteStream);
                    }
                } else {
                    // For an ordinary stream, each online user matching by user id or stream id
                    // gets a wrapper with that user's settings, stored in the subable list and in
                    // subRemoteStreams. It reaches the notify list and the observer only if that
                    // user is at status 3; otherwise it waits, and the later status-3 message goes
                    // through the pusher branch, which builds its own wrapper from
                    // mAllRemoteStreams.
                    for (SubscribeRemoteStream subRemoteStream : mInteractSession.mNotifyRemoteStreams) {
                        if (subRemoteStream.getRemoteStream().getStreamId().equals(newRemoteStream.getStreamId())) {
                            //自己手动点击加入房间之后，刷新multiCast流被踢掉，multiCast流在自动刷新出来
                            return;
                        }
                    }
                    ArrayList<CCUser> list = mInteractSession.getUserList();
                    if (list != null) {
                        for (CCUser ccUser : list) {
                            if (newRemoteStream.getUserid().equals(ccUser.getUserId()) || newRemoteStream.getStreamId().equals(ccUser.getStreamId())) {
                                SubscribeRemoteStream subableRemoteStream = new SubscribeRemoteStream();
                                subableRemoteStream.setRemoteStream(newRemoteStream);
                                subableRemoteStream.setUserRole(ccUser.getUserRole());
                                subableRemoteStream.setUserId(ccUser.getUserId());
                                subableRemoteStream.setUserName(ccUser.getUserName());
                                subableRemoteStream.setAllowVideo(ccUser.getUserSetting().isAllowVideo());
                                subableRemoteStream.setAllowAudio(ccUser.getUserSetting().isAllowAudio());
                                subableRemoteStream.setAllowDraw(ccUser.getUserSetting().isAllowDraw());
                                subableRemoteStream.setSetupTeacher(ccUser.getUserSetting().isSetupTeacher());
                                subableRemoteStream.setSetupTeacher(ccUser.getUserSetting().isSetupTeacher());
                                subableRemoteStream.setLock(ccUser.isLock());
                                mInteractSession.mSubableRemoteStreams.add(subableRemoteStream);//可以订阅的流的集合
                                mInteractSession.subRemoteStreams.put(newRemoteStream.getStreamId(), subableRemoteStream);
                                if (mInteractSession.mClientObserver != null) {//排麦模板，能订阅的车
                                    // broadcastUpMai runs before the notify-list add because it
                                    // returns early once the stream id is listed; in the other
                                    // order no placeholder would be offered.
                                    if (ccUser.getLianmaiStatus() == 3) {//有人连麦成功订阅流
                                        //有人上麦将头像放入队列中
                                        broadcastUpMai(ccUser);
                                        CollectCrashToFile.getInstance().
                                                writeTxtToFile("CCApi.log", "[" + getTime(System.currentTimeMillis()) + "]: NotifyStreamComingAtlas: " + newRemoteStream.getStreamId());
                                        mInteractSession.mNotifyRemoteStreams.add(subableRemoteStream);
                                        mInteractSession.mClientObserver.onStreamAllowSub(subableRemoteStream);

                                    }
                                }
                            }
                        }
                    }
                }
            } else {//SpeakContext里面回调的
                // A user without a stream id has nothing to subscribe to; one whose stream is
                // already notified is skipped.
                if (TextUtils.isEmpty(user.getStreamId())) {
                    return;
                }
                for (SubscribeRemoteStream subRemoteStream : mInteractSession.mNotifyRemoteStreams) {
                    if (subRemoteStream.getRemoteStream().getStreamId().equals(user.getStreamId())) {
                        //自己手动点击加入房间之后，刷新multiCast流被踢掉，multiCast流在自动刷新出来
                        return;
                    }
                }

                // The shown pusher-path callers pass null as newRemoteStream, so each listed
                // stream falls to the else branch, which matches on the user's stream id.
                for (CCStream allSubStream : mInteractSession.mAllRemoteStreams) {
                    if (newRemoteStream != null && newRemoteStream.getHasImprove()) {//主播车,找到了
                        SubscribeRemoteStream subableRemoteStream = new SubscribeRemoteStream();
                        subableRemoteStream.setRemoteStream(allSubStream);
                        //默认权限都是开的
                        subableRemoteStream.setUserRole(0);
                        subableRemoteStream.setUserId(allSubStream.getUserid());
                        subableRemoteStream.setUserName(allSubStream.getUserName());
                        subableRemoteStream.setAllowVideo(allSubStream.hasVideo());
                        subableRemoteStream.setAllowAudio(allSubStream.hasAudio());
                        mInteractSession.mSubableRemoteStreams.add(subableRemoteStream);
                        if (mInteractSession.mClientObserver != null) {//排麦模板，不能订阅的车,需要排麦
                            mInteractSession.mNotifyRemoteStreams.add(subableRemoteStream);
                            mInteractSession.mClientObserver.onStreamAllowSub(subableRemoteStream);
                        }
                    } else {

                        // There is no break, so if mAllRemoteStreams held the same id twice, two
                        // wrappers would be offered. This branch does not write subRemoteStreams,
                        // unlike the ATLAS branch.
                        if (user.getStreamId().equals(allSubStream.getStreamId())) {//老师的车找到了，判断是否可以订阅

                            SubscribeRemoteStream subableRemoteStream = new SubscribeRemoteStream();
                            subableRemoteStream.setRemoteStream(allSubStream);
                            subableRemoteStream.setUserRole(user.getUserRole());
                            subableRemoteStream.setUserId(user.getUserId());
                            subableRemoteStream.setUserName(user.getUserName());
                            subableRemoteStream.setAllowVideo(user.getUserSetting().isAllowVideo());
                            subableRemoteStream.setAllowAudio(user.getUserSetting().isAllowAudio());
                            subableRemoteStream.setAllowDraw(user.getUserSetting().isAllowDraw());
                            subableRemoteStream.setSetupTeacher(user.getUserSetting().isSetupTeacher());
                            subableRemoteStream.setLock(user.isLock());
                            mInteractSession.mSubableRemoteStreams.add(subableRemoteStream);//可以订阅的流的集合
                            CollectCrashToFile.getInstance().
                                    writeTxtToFile("CCApi.log", "[" + getTime(System.currentTimeMillis()) + "]: NotifyStreamComingPusher: " + allSubStream.getStreamId());
                            if (mInteractSession.mClientObserver != null) {//排麦模板，可以订阅的车
                                mInteractSession.mNotifyRemoteStreams.add(subableRemoteStream);
                                mInteractSession.mClientObserver.onStreamAllowSub(subableRemoteStream);
                                CollectCrashToFile.getInstance().
                                        writeTxtToFile("CCApi.log", "[" + getTime(System.currentTimeMillis()) + "]: onStreamAllowSub: " + allSubStream.getStreamId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 底层移除流
     *
     * @param state        0：底层流移除回调 1：speakcontext
     * @param stream       底层流
     * @param ccGSUserDate 下麦的用户
     */
    private void judgeAndNotifyStreamRemoved(int state, CCStream stream, CCUser ccGSUserDate) {

        // ATLAS branch: the first entry with the stream id is removed from each of the all,
        // subable and notify lists; the map key goes only when a subable entry was found, and the
        // notify entry is removed and reported only while an observer exists, otherwise it stays
        // listed.
        synchronized (this) {
            if (state == REMOVE_STREAM_ATLAS) {
                for (int i = 0; i < mInteractSession.mAllRemoteStreams.size(); i++) {
                    if (mInteractSession.mAllRemoteStreams.get(i).getStreamId().equals(stream.getStreamId())) {
                        mInteractSession.mAllRemoteStreams.remove(i);
                        break;
                    }
                }

                for (int i = 0; i < mInteractSession.mSubableRemoteStreams.size(); i++) {
                    if (stream.getStreamId().equals(mInteractSession.mSubableRemoteStreams.get(i).getRemoteStream().getStreamId())) {
                        mInteractSession.mSubableRemoteStreams.remove(i);
                        mInteractSession.subRemoteStreams.remove(stream.getStreamId());
                        break;
                    }
                }
                for (int i = 0; i < mInteractSession.mNotifyRemoteStreams.size(); i++) {
                    SubscribeRemoteStream subableRemoteStream = mInteractSession.mNotifyRemoteStreams.get(i);
                    if (subableRemoteStream.getRemoteStream().getStreamId().equals(stream.getStreamId())) {
                        if (mInteractSession.mClientObserver != null) {
                            mInteractSession.mNotifyRemoteStreams.remove(i);
                            mInteractSession.mClientObserver.onStreamRemoved(subableRemoteStream);
                        }
                        break;
                    }
                }
            } else {
                // Per-user branch: the notified wrapper is found by user id, not stream id.
                // Example: user U notified with stream S loses S from the notify, all and subable
                // lists; if U has no notify entry, nothing changes. The stream id is recorded even
                // without an observer, so the other two lists are still purged.
                String streamId = null;
                for (SubscribeRemoteStream subableRemoteStream : mInteractSession.mNotifyRemoteStreams) {//判断已经通过流removed回调中的
                    if (subableRemoteStream.getUserId().equals(ccGSUserDate.getUserId())) {
                        if (mInteractSession.mClientObserver != null) {
                            mInteractSession.mNotifyRemoteStreams.remove(subableRemoteStream);
                            mInteractSession.mClientObserver.onStreamRemoved(subableRemoteStream);
                        }
                        streamId = subableRemoteStream.getRemoteStream().getStreamId();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(streamId)) {
                    for (int i = 0; i < mInteractSession.mAllRemoteStreams.size(); i++) {
                        if (mInteractSession.mAllRemoteStreams.get(i).getStreamId().equals(streamId)) {
                            mInteractSession.mAllRemoteStreams.remove(i);
                            break;
                        }
                    }
                    for (int i = 0; i < mInteractSession.mSubableRemoteStreams.size(); i++) {
                        if (streamId.equals(mInteractSession.mSubableRemoteStreams.get(i).getRemoteStream().getStreamId())) {
                            mInteractSession.mSubableRemoteStreams.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void speakContextFunc(JSONObject json) {
        try {
            // optLong gives 0 when "time" is missing, so such a response passes only while
            // mTimestamp is still 0 or below.
            long timestamp = json.optLong("time");

            // Strict comparison: an equal stamp is accepted here, unlike in the queue handlers.
            if (timestamp < mTimestamp) {
                return;
            }
            mTimestamp = timestamp;

            // Parsed without a previous list and passed only to the queue listener; mRoomContext
            // is not changed by this fetch.
            ArrayList<CCUser> listUsersOnline = ParseUtil.parseOnLineUsers(json, null);
            if (mOnQueueMaiUpdateListener != null) {
                mOnQueueMaiUpdateListener.onUpdateBarLeyStatus(listUsersOnline);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 3秒后若仍未收到该时间戳的消息，则主动拉取排麦信息
     *
     * @param timestamp 用户同步消息的时间戳
     */
    private void updataUserList(final long timestamp) {

        // Each sync message starts its own one-shot timer that runs after 3000 ms. Example: for a
        // sync stamped 1000, if a message has already moved mTimestamp to 1000 or more, nothing is
        // fetched; if it is still 990, the speak context is requested.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mTimestamp >= timestamp) {
                    return;
                }
                mBarleyService.updateSpeakContext(mInteractSession.getRoomId(), mInteractSession.getUserId(),
                        new EasyCallback() {

                            @Override
                            public void onResponse(EasyCall call, EasyResponse response) {

                                try {
                                    // Only the "data" object of the response is used; a body
                                    // without it is ignored, and a request failure is ignored too.
                                    JSONObject json = new JSONObject(response.string());
                                    json = json.optJSONObject("data");
                                    if (json != null) {
                                        speakContextFunc(json);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(EasyCall call, Throwable t) {

                            }
                        });
            }
        }, 3000);
    }

    private OnUserSyncMessageListener mUserSyncListener = new OnUserSyncMessageListener() {
        @Override
        public void OnUserSyncMessageReceived(long timestamp) {
            // Each sync stamp gets its own delayed check; earlier checks are not replaced.
            updataUserList(timestamp);
        }
    };

    private OnDoubleTeacherSpeakDown mSpeakDownListener = new OnDoubleTeacherSpeakDown() {
        @Override
        public void doubleTeacherSpeakDown() {
            // Only the local entry at status 3 triggers hands down; on success the down callback
            // fires and the queue listener gets the current online list, while a failure changes
            // nothing.
            for (CCUser ccUser : mRoomContext.getOnLineUsers()) {
                if (ccUser.getUserId().equals(mInteractSession.getInteractBean().getUserId()) && ccUser.getLianmaiStatus() == 3) {
                    handsDown(new CCBarLeyCallBack<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            if (mOnNotifyMaiStatusLisnter != null) {
                                canDownMai = false;
                                mOnNotifyMaiStatusLisnter.onDownMai();
                            }
                            if (mOnQueueMaiUpdateListener != null) {
                                mOnQueueMaiUpdateListener.onUpdateBarLeyStatus(mRoomContext.getOnLineUsers());
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    });
                }
            }
        }
    };


    private void broadcastUpMai(CCUser user) {
        try {
            // The local user never gets a placeholder for their own stream.
            if (mInteractSession.getInteractBean() != null && mInteractSession.getInteractBean().getUserId() != null) {
                if (mInteractSession.getInteractBean().getUserId().equals(user.getUserId())) {
                    return;
                }
            }
            // A user whose stream id is already in the notify list has a visible stream, so no
            // placeholder is needed.
            for (SubscribeRemoteStream temp : mInteractSession.mNotifyRemoteStreams) {
                if (temp.getRemoteStream().getStreamId().equals(user.getStreamId())) {
                    return;
                }
            }
            Tools.log("回调占位图" + user.getUserName() + "流ID：" + user.getStreamId() + ":" + mInteractSession.subRemoteStreams.get(user.getStreamId()));
            if (mCCStreamPlaceholder != null) {
                mCCStreamPlaceholder.onAddPlaceHolderView(user);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //常麦的取消举手
    private void cancelHandUp(String userId, final CCBarLeyCallBack<Void> callBack) {
        // The request always uses the local user's id from the interact bean. With a null callback
        // the response returns at once, so neither the cancel listener nor the log line run.
        mBarleyService.cancelQueuemai(mInteractSession.getInteractBean().getUserId(), mInteractSession.getRoomId(), new EasyCallback() {
            @Override
            public void onResponse(EasyCall call, EasyResponse response) {

                if (callBack == null) {
                    return;
                }
                try {
                    // If the body parses as an error, the exception jumps past the listener and
                    // onSuccess, and the caller gets neither success nor failure.
                    BarLeyUtil.parseLianmaiJson(response.string());
                    if (mOnCancelHandUpListener != null)
                        mOnCancelHandUpListener.OnCancelHandUp(mInteractSession.getInteractBean().getUserId(), mInteractSession.getInteractBean().getUserName());
                    callBack.onSuccess(null);
                    // Logged after onSuccess, so a failure to read the result field here cannot
                    // undo the reported success.
                    CollectCrashToFile.getInstance().
                            writeTxtToFile("CCApi.log", "[" + getTime(System.currentTimeMillis()) + "]: cancelHandUp: " + ParseUtil.getJsonObj(response.string()).getString("result"));

                } catch (JSONException | ApiException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable t) {
                if (callBack != null) {
                    callBack.onFailure(t.getMessage());
                }
                CollectCrashToFile.getInstance().
                        writeTxtToFile("CCApi.log", "[" + getTime(System.currentTimeMillis()) + "]: cancelHandUp: " + t.getMessage());
            }
        });
    }

    //常麦的取消连麦
    public void cancleLianMai(String userId, final CCBarLeyCallBack<Void> callBack) {
        // Same flow as cancelHandUp but for the given user id, and no cancel listener is fired.
        mBarleyService.cancelQueuemai(userId, mInteractSession.getRoomId(), new EasyCallback() {
            @Override
            public void onResponse(EasyCall call, EasyResponse response) {

                if (callBack == null) {
                    return;
                }
                try {
                    BarLeyUtil.parseLianmaiJson(response.string());
                    callBack.onSuccess(null);
                    CollectCrashToFile.getInstance().
                            writeTxtToFile("CCApi.log", "[" + getTime(System.currentTimeMillis()) + "]: cancleLianMai: " + ParseUtil.getJsonObj(response.string()).getString("result"));

                } catch (JSONException | ApiException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable t) {
                if (callBack != null) {
                    callBack.onFailure(t.getMessage());
                }
                CollectCrashToFile.getInstance().
                        writeTxtToFile("CCApi.log", "[" + getTime(System.currentTimeMillis()) + "]: cancleLianMai: " + t.getMessage());
            }
        });
    }

    //常麦的下麦
    private void down(String userId, final CCBarLeyCallBack<Void> callBack) {

        // Success is reported as soon as any response arrives, before the body is read; the body
        // is only logged.
        mBarleyService.downMai(userId, mInteractSession.getRoomId(), mInteractSession.getInteractBean().getLiveId(), new EasyCallback() {
            @Override
            public void onResponse(EasyCall call, EasyResponse response) {

                if (callBack != null) {
                    callBack.onSuccess(null);
                }
                try {
                    Tools.log(
                            "CCApi.log", "[" + getTime(System.currentTimeMillis()) + "]: downMai: " + ParseUtil.getJsonObj(response.string()).getString("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable t) {
                if (callBack != null) {
                    callBack.onFailure(t.getMessage());
                }
                Tools.log(
                        "CCApi.log", "[" + getTime(System.currentTimeMillis()) + "]: downMai: " + t.getMessage());
            }
        });
    }

    //改变单双师布局
    private void changeTemplateFollow(String followId, final CCBarLeyCallBack<Void> callBack) {
        // A null or empty followId is sent as an empty string, and the room id comes from the
        // interact bean's room.
        mBarleyService.updateFollowId(mInteractSession.getInteractBean().getRoom().getRoomId(), mInteractSession.getUserId(), TextUtils.isEmpty(followId) ? "" : followId, new EasyCallback() {
            @Override
            public void onResponse(EasyCall call, EasyResponse response) {
                if (callBack != null) {
                    try {
                        // Waits 100 ms on the callback thread before reporting success; if the
                        // sleep is interrupted, the exception is printed and onSuccess is not
                        // called.
                        Thread.sleep(100);
                        callBack.onSuccess(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable t) {
                if (callBack != null) {
                    callBack.onFailure(t.getMessage());
                }
            }
        });
    }

    private String getTime(long time) {
        // A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is shared across callback threads; output is 24-hour local time, e.g. "14:05:09".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date(time));
    }

    private void addInteractListeners() {


    }
}
