/*
 * Keeps the remote-stream bookkeeping for a live room, turns server user-list updates into
 * listener callbacks, and wraps the requests that raise hands, invite, accept, cancel and take
 * users down. Streams come in through onStreamAdded and onStreamRemoved, and user lianmai states
 * come in through onRoomContext, onSpeakContext and onSpeakUserContext. A regular stream is
 * announced with onStreamAllowSub only when both the stream and an online user with lianmai status
 * 3 who owns it are known; whichever arrives second triggers the match in
 * judgeAndNotifyStreamComing. The user-driven paths do nothing until onRoomContext has set
 * mRoomContext. The request methods first check role, lianmai mode and live state through the
 * listener, then report through CCBarLeyCallBack.
 */
package com.bokecc.sskt.base.barley;

import android.text.TextUtils;

import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.R;
import com.bokecc.sskt.base.barley.network.CCAcceptInviteRequest;
import com.bokecc.sskt.base.barley.network.CCCertainMaiRequest;
import com.bokecc.sskt.base.barley.network.CCDownMaiRequest;
import com.bokecc.sskt.base.barley.network.CCInviteUserLianMaiRequest;
import com.bokecc.sskt.base.barley.network.CCQueueMaiCancelRequest;
import com.bokecc.sskt.base.barley.network.CCQueueMaiRequest;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.bean.UserSettingResult;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.chat.CCCallRoomSettingRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.util.ParseUtil;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.stream.bean.CCStream;
import com.example.ccbarleylibrary.BarLeyUtil;
import com.example.ccbarleylibrary.CCBarLeyCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

/**
 * All state lives in four stream collections plus the room context. Identity, role, room ids, live
 * state and the UI callbacks all come from the listener passed to the constructor.
 */
public class CCBarleyMananger {

    /**
     * Most paths call this without a null check, so the constructor is expected to receive a
     * non-null listener.
     */
    private CCBarleyListener barleyListener;
    /**
     * Any type value other than this one takes the user-driven branch of the judge methods; the
     * callers in this class pass the literal 1 for that branch.
     */
    private final int NOTIFY_STREAM_ATLAS = 0;                 //notify的时候标示为接入房间的Stream
    private final int NOTIFY_STREAM_PUSHER = 1;                 //notify的时候标示为推流端的Stream

    /**
     * Every non-null stream with a user id is appended here, including screen and intercut
     * streams, with no duplicate check; removal by stream id drops only the first match.
     */
    public CopyOnWriteArrayList<CCStream> mAllRemoteStreams = new CopyOnWriteArrayList<CCStream>(); // 房间内远端流
    /**
     * Holds what the listener has been told through onStreamAllowSub and not yet through
     * onStreamRemoved; its stream ids are the dedupe key before announcing a stream or a
     * placeholder.
     */
    private CopyOnWriteArrayList<SubscribeRemoteStream> mNotifyRemoteStreams = new CopyOnWriteArrayList<SubscribeRemoteStream>(); // 通知上层的远端流

    /**
     * Can hold entries that were never announced, because the atlas branch adds a matched stream
     * here even when its user is not at lianmai status 3.
     */
    private CopyOnWriteArrayList<SubscribeRemoteStream> mSubableRemoteStreams = new CopyOnWriteArrayList<SubscribeRemoteStream>(); // 可以订阅的流列表
    /**
     * Keyed by stream id and filled only in the atlas branch of judgeAndNotifyStreamComing; it is
     * cleared by stream-id removal or destory, not by user-driven removal.
     */
    public ConcurrentHashMap<String, SubscribeRemoteStream> subRemoteStreams = new ConcurrentHashMap<String, SubscribeRemoteStream>();  //remoteStream,订阅后的信息缓存。
    /**
     * Stays null until the first onRoomContext; most user-based methods return early while it or
     * its online list is null.
     */
    private RoomContext mRoomContext;

    public CCBarleyMananger(CCBarleyListener accountListener) {
        this.barleyListener = accountListener;
    }

    /**
     * Routes a new stream to one of four branches: screen share, intercut media, improve-flagged,
     * or user matching. A null stream or a stream without a user id is ignored and not recorded
     * anywhere.
     */
    public void onStreamAdded(CCStream stream) {
        if (stream == null || stream.getUserid() == null)
            return;
        // 所有流都添加到allstreams
        mAllRemoteStreams.add(stream);
        // Screen entries carry the marker "isScreen" as user id and the real id in userId2. The
        // user-driven removal paths match getUserId against real user ids, so these entries leave
        // only through onStreamRemoved.
        if (stream.isScreenStream()) { // 屏幕共享流直接通知订阅
            SubscribeRemoteStream subscribeRemoteStream = new SubscribeRemoteStream();
            subscribeRemoteStream.setRemoteStream(stream);
            subscribeRemoteStream.setUserRole(1);
            subscribeRemoteStream.setUserId("isScreen");
            subscribeRemoteStream.setUserId2(stream.getUserid());
            subscribeRemoteStream.setAllowVideo(true);
            subscribeRemoteStream.setAllowAudio(true);
            if (mRoomContext != null) {
                // The loop has no break, so when several online users match by user id or stream
                // id, the last one's name is kept.
                for (CCUser user : mRoomContext.getOnLineUsers()) {
                    if (stream.getUserid().equals(user.getUserId())
                            || stream.getStreamId().equals(user.getStreamId())) {
                        subscribeRemoteStream.setUserName(user.getUserName());
                    }
                }
            }

            mNotifyRemoteStreams.add(subscribeRemoteStream);
            mSubableRemoteStreams.add(subscribeRemoteStream);
            if (barleyListener != null) {
                barleyListener.onStreamAllowSub(subscribeRemoteStream);
            }
        } else if (stream.isInterCutVideo() || stream.isInterCutAudio()) {
            //只有插播视频才加入推流展示
            if (barleyListener.getMInteractBean().getInsertMediaType() != 1) {
                // With any other insert media type, the intercut stream stays only in
                // mAllRemoteStreams and is never announced.
                return;
            }
            SubscribeRemoteStream subscribeRemoteStream = new SubscribeRemoteStream();
            subscribeRemoteStream.setRemoteStream(stream);
            subscribeRemoteStream.setUserRole(1);
            // This entry gets a marker user id and, unlike the screen branch, no userId2.
            subscribeRemoteStream.setUserId("isInterCutVideo");
            subscribeRemoteStream.setAllowVideo(true);
            subscribeRemoteStream.setAllowAudio(true);
            if (mRoomContext != null) {
                for (CCUser user : mRoomContext.getOnLineUsers()) {
                    if (stream.getUserid().equals(user.getUserId())
                            || stream.getStreamId().equals(user.getStreamId())) {
                        subscribeRemoteStream.setUserName(user.getUserName());
                    }
                }
            }

            mNotifyRemoteStreams.add(subscribeRemoteStream);
            mSubableRemoteStreams.add(subscribeRemoteStream);
            if (barleyListener != null) {
                barleyListener.onStreamAllowSub(subscribeRemoteStream);
            }
        } else if (stream.getHasImprove()) { // 带improve标记的流直接通知订阅
            // 添加到mNotifyRemoteStreams
            SubscribeRemoteStream subscribeRemoteStream = new SubscribeRemoteStream();
            subscribeRemoteStream.setRemoteStream(stream);
            // These entries take their audio and video flags from the stream's own hasAudio and
            // hasVideo, not from the user's settings.
            subscribeRemoteStream.setUserRole(0);
            subscribeRemoteStream.setUserId(stream.getUserid());
            subscribeRemoteStream.setAllowVideo(stream.hasVideo());
            subscribeRemoteStream.setAllowAudio(stream.hasAudio());
            if (mRoomContext != null) {
                for (CCUser user : mRoomContext.getOnLineUsers()) {
                    if (stream.getUserid().equals(user.getUserId())
                            || stream.getStreamId().equals(user.getStreamId())) {
                        subscribeRemoteStream.setUserName(user.getUserName());
                    }
                }
            }
            mNotifyRemoteStreams.add(subscribeRemoteStream);
            mSubableRemoteStreams.add(subscribeRemoteStream);
            if (barleyListener != null) {
                barleyListener.onStreamAllowSub(subscribeRemoteStream);
            }
        } else {
            // Regular streams are announced only if a matching user is already at lianmai status
            // 3; otherwise the user-driven branch picks the stream up later from
            // mAllRemoteStreams.
            this.judgeAndNotifyStreamComing(NOTIFY_STREAM_ATLAS, stream, null);
        }
    }

    /**
     * This method is synchronized together with judgeAndNotifyStreamRemoved, so the dedupe check
     * and the adds cannot interleave with a removal. For the atlas type, stream must be non-null;
     * for the other type, lmUser must be non-null.
     */
    synchronized private void judgeAndNotifyStreamComing(int type, CCStream stream, CCUser lmUser) {
        if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
            // A stream that arrives before the first room context is kept only in
            // mAllRemoteStreams. A later user update with status 3 finds it there through the else
            // branch.
            return;
        }
        if (type == NOTIFY_STREAM_ATLAS) {// 判断是否为连麦流
            for (SubscribeRemoteStream subscribeRemoteStream : mNotifyRemoteStreams) {// 判断同一CCStream
                // An already announced stream id is skipped entirely, so it is not re-added to the
                // subscribable list or the map.
                if (subscribeRemoteStream.getRemoteStream().getStreamId().equals(stream.getStreamId())) {
                    return;
                }
            }
            ArrayList<CCUser> allUsers = mRoomContext.getOnLineUsers();
            if (allUsers != null) {
                // There is no break, so each user who matches by user id or stream id produces its
                // own entry. The entry is always added to mSubableRemoteStreams and
                // subRemoteStreams, but announced only at status 3.
                for (CCUser user : allUsers) {
                    if (stream.getUserid().equals(user.getUserId()) // 连麦学生
                            || stream.getStreamId().equals(user.getStreamId())) {
                        SubscribeRemoteStream subscribeRemoteStream = new SubscribeRemoteStream();
                        subscribeRemoteStream.setRemoteStream(stream);
                        subscribeRemoteStream.setUserRole(user.getUserRole());
                        subscribeRemoteStream.setUserId(user.getUserId());
                        subscribeRemoteStream.setUserName(user.getUserName());
                        subscribeRemoteStream.setAllowVideo(user.getUserSetting().isAllowVideo());
                        subscribeRemoteStream.setAllowAudio(user.getUserSetting().isAllowAudio());
                        subscribeRemoteStream.setAllowDraw(user.getUserSetting().isAllowDraw());
                        subscribeRemoteStream.setSetupTeacher(user.getUserSetting().isSetupTeacher());
                        subscribeRemoteStream.setSetupTeacher(user.getUserSetting().isSetupTeacher());
                        subscribeRemoteStream.setLock(user.isLock());
                        mSubableRemoteStreams.add(subscribeRemoteStream);
                        subRemoteStreams.put(stream.getStreamId(), subscribeRemoteStream);
                        if (user.getLianmaiStatus() == 3) {
                            // The placeholder call comes before the add to mNotifyRemoteStreams.
                            // broadcastUpMai skips users whose stream is already in that list, so
                            // reversing the order would suppress the placeholder.
                            broadcastUpMai(user);
                            mNotifyRemoteStreams.add(subscribeRemoteStream);
                            barleyListener.onStreamAllowSub(subscribeRemoteStream);
                        }
                        Tools.log(TAG, "judgeAndNotifyStreamComing: " + stream.getStreamId());
                    }
                }
            }
        } else { // 判断是否为订阅推流流
            // Users without a stream id cannot be matched, so nothing happens until an update
            // carries one.
            if (TextUtils.isEmpty(lmUser.getStreamId())) {
                return;
            }
            // Returns if this user's stream has already been announced. That is the common case,
            // because each user update re-runs this for every status-3 user.
            Iterator<SubscribeRemoteStream> iterator1 = mNotifyRemoteStreams.iterator();
            while (iterator1.hasNext()) {
                SubscribeRemoteStream subscribeRemoteStream = iterator1.next();
                if (subscribeRemoteStream.getRemoteStream().getStreamId().equals(lmUser.getStreamId())) {
                    return;
                }
            }
            // If the stream has not arrived yet, the loop finds nothing; onStreamAdded completes
            // the match when it does arrive. Duplicate entries in mAllRemoteStreams each produce
            // an announcement here.
            Iterator<CCStream> iterator = mAllRemoteStreams.iterator();
            while (iterator.hasNext()) {
                CCStream ccStream = iterator.next();
                if (lmUser.getStreamId().equals(ccStream.getStreamId())) {
                    SubscribeRemoteStream subscribeRemoteStream = new SubscribeRemoteStream();
                    subscribeRemoteStream.setRemoteStream(ccStream);
                    subscribeRemoteStream.setUserRole(lmUser.getUserRole());
                    subscribeRemoteStream.setUserId(lmUser.getUserId());
                    subscribeRemoteStream.setUserName(lmUser.getUserName());
                    subscribeRemoteStream.setAllowVideo(lmUser.getUserSetting().isAllowVideo());
                    subscribeRemoteStream.setAllowAudio(lmUser.getUserSetting().isAllowAudio());
                    subscribeRemoteStream.setAllowDraw(lmUser.getUserSetting().isAllowDraw());
                    subscribeRemoteStream.setSetupTeacher(lmUser.getUserSetting().isSetupTeacher());
                    subscribeRemoteStream.setLock(lmUser.isLock());
                    mSubableRemoteStreams.add(subscribeRemoteStream);
                    mNotifyRemoteStreams.add(subscribeRemoteStream);
                    barleyListener.onStreamAllowSub(subscribeRemoteStream);
                    Tools.log(TAG, "judgeAndNotifyStreamComingPusher: " + ccStream.getStreamId());
                }
            }
        }
    }

    public void onStreamRemoved(CCStream stream) {
        // Streams flagged as local are ignored, so the caller must pass a non-null stream.
        if (stream.isRemoteIsLocal()) {
            return;
        }
        judgeAndNotifyStreamRemoved(NOTIFY_STREAM_ATLAS, stream, null);

    }

    /**
     * The atlas branch removes by stream id from all three lists and the map. The other branch
     * starts from a user: it finds that user's announced entry and then purges its stream id.
     */
    synchronized private void judgeAndNotifyStreamRemoved(int type, CCStream stream, CCUser lmUser) {
        if (type == NOTIFY_STREAM_ATLAS) {
            // Index loops with break remove only the first match; a stream id added twice leaves
            // one copy behind.
            for (int i = 0; i < mAllRemoteStreams.size(); i++) {
                if (mAllRemoteStreams.get(i).getStreamId().equals(stream.getStreamId())) {
                    mAllRemoteStreams.remove(i);
                    break;
                }
            }

            for (int i = 0; i < mSubableRemoteStreams.size(); i++) { // 订阅列表
                if (stream.getStreamId().equals(mSubableRemoteStreams.get(i).getRemoteStream().getStreamId())) {
                    mSubableRemoteStreams.remove(i);
                    // The map entry is dropped only when a subscribable entry matched, which is
                    // the only case in which the atlas branch had added it.
                    subRemoteStreams.remove(stream.getStreamId());
                    break;
                }
            }

            for (int i = 0; i < mNotifyRemoteStreams.size(); i++) { // 通知列表
                SubscribeRemoteStream subscribeRemoteStream = mNotifyRemoteStreams.get(i);
                if (subscribeRemoteStream
                        .getRemoteStream().getStreamId().equals(stream.getStreamId())) {

                    mNotifyRemoteStreams.remove(i);
                    // The listener is told only about streams that had actually been announced;
                    // unannounced streams vanish silently.
                    barleyListener.onStreamRemoved(subscribeRemoteStream);
                    break;
                }
            }
        } else {
            String delStreamId = null;
            // Entries are matched by getUserId, so screen and intercut marker entries never match
            // a real user. Removing during the for-each is allowed on a CopyOnWriteArrayList
            // because the iterator walks a snapshot, and the break ends the walk right after.
            for (SubscribeRemoteStream subscribeRemoteStream : mNotifyRemoteStreams) {
                if (subscribeRemoteStream.getUserId().equals(lmUser.getUserId())) {
                    mNotifyRemoteStreams.remove(subscribeRemoteStream);
                    barleyListener.onStreamRemoved(subscribeRemoteStream);
                    delStreamId = subscribeRemoteStream.getRemoteStream().getStreamId();
                    break;
                }
            }
            // If the user had no announced stream, the other lists are left untouched;
            // subRemoteStreams is not changed in this branch.
            if (!TextUtils.isEmpty(delStreamId)) {
                for (int i = 0; i < mAllRemoteStreams.size(); i++) {
                    if (mAllRemoteStreams.get(i).getStreamId().equals(delStreamId)) {
                        mAllRemoteStreams.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < mSubableRemoteStreams.size(); i++) { // 订阅列表
                    if (delStreamId.equals(mSubableRemoteStreams.get(i).getRemoteStream().getStreamId())) {
                        mSubableRemoteStreams.remove(i);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Rebuilds the room context from the full JSON. The old online list is captured first, so
     * users who disappeared can be compared against the new list. On a JSONException, mRoomContext
     * may already be replaced and the later steps are skipped.
     */
    public void onRoomContext(String context) {
        try {
            ArrayList<CCUser> oldList = null;
            if (mRoomContext != null) {
                oldList = mRoomContext.getOnLineUsers();
            }
            mRoomContext = ParseUtil.parseRoomContext(context, mRoomContext, barleyListener.getMInteractBean());

            judgeOldUserMaiStatus(oldList);

            // Example: for the local user with role 1, a previous status of 1 and a current status
            // of 2, onUpMai(1) fires. A previous status of 3 and a current status of 0 gives
            // onDownMai instead. Status 3 for any user, local or not, runs placeholder and stream
            // matching.
            for (CCUser user : mRoomContext.getOnLineUsers()) {
                // Users with role 0 never trigger the local onUpMai or onDownMai here, but still
                // take part in the status-3 matching below.
                if (user.getUserRole() != 0) {
                    boolean isMyUserId = user.getUserId().equals(barleyListener.getMInteractBean().getUserId());
                    if (isMyUserId) {
                        if (user.getLianmaiStatus() == 2) {
                            if ((user.getLianmaiStatusPre() == 0 ||
                                    user.getLianmaiStatusPre() == 1 ||
                                    user.getLianmaiStatusPre() == 4)) {
                                barleyListener.onUpMai(user.getLianmaiStatusPre());
                            }
                        }
                    }
                    if (isMyUserId && user.getLianmaiStatus() == 0 // 下麦成功
                            && user.getLianmaiStatusPre() == 3) {
                        barleyListener.onDownMai();
                    }
                }
                if (user.getLianmaiStatus() == 3) {
                    broadcastUpMai(user);
                    judgeAndNotifyStreamComing(1, null, user);
                }
            }
            // The listener gets the complete online list after all per-user callbacks have run.
            if (barleyListener != null)
                barleyListener.onUpdateUserList(mRoomContext.getOnLineUsers());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies an incremental user update on top of the current online list and stores the result.
     * It needs a prior onRoomContext and returns silently otherwise.
     */
    public void onSpeakContext(String context) {
        try {
            if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
                return;
            }
            // The reference is taken before setOnLineUsers, so judgeOldUserMaiStatus can look for
            // status-3 users who are missing from the new list.
            ArrayList<CCUser> oldUsers = mRoomContext.getOnLineUsers();
            ArrayList<CCUser> users = ParseUtil.parseOnLineUsers(context, mRoomContext.getOnLineUsers());
            mRoomContext.setOnLineUsers(users);

            judgeOldUserMaiStatus(oldUsers);

            for (CCUser user : users) {
                // Each pass re-announces placeholders and re-tries the stream match for every
                // status-3 user. Both steps dedupe against mNotifyRemoteStreams.
                if (user.getLianmaiStatus() == 3) {
                    broadcastUpMai(user);
                    judgeAndNotifyStreamComing(1, null, user);
                }
                // Invite and cancel callbacks fire only for the local user, on the exact
                // transitions 0 to 4 and 4 to 0.
                if (user.getLianmaiStatusPre() == 0 &&
                        user.getLianmaiStatus() == 4) {
                    if (user.getUserId().equals(barleyListener.getMInteractBean().getUserId())) {
                        if (barleyListener != null) {
                            barleyListener.onInvite();
                        }
                    }
                }
                if (user.getLianmaiStatusPre() == 4 &&
                        user.getLianmaiStatus() == 0) {
                    if (user.getUserId().equals(barleyListener.getMInteractBean().getUserId())) {
                        if (barleyListener != null) {
                            barleyListener.onCancel();
                        }
                    }
                }
                // Any user, local or not, going from 3 to 0 loses its placeholder and its
                // announced stream through the user-driven removal branch.
                if (user.getLianmaiStatusPre() == 3 &&
                        user.getLianmaiStatus() == 0) {
                    if (barleyListener != null) {
                        barleyListener.onRemovePlaceHolderView(user);
                    }
                    judgeAndNotifyStreamRemoved(1, null, user);
                }
                if (user.getUserId().equals(barleyListener.getMInteractBean().getUserId())) {
                    // isUpmai keeps a local user who is already marked up from getting onUpMai
                    // again. Example: previous status 4 and current status 5 with isUpmai false
                    // gives onUpMai(4).
                    if ((user.getLianmaiStatus() == 2 ||
                            user.getLianmaiStatus() == 5)
                            && !user.isUpmai()) {
                        if ((user.getLianmaiStatusPre() == 0 ||
                                user.getLianmaiStatusPre() == 1 ||
                                user.getLianmaiStatusPre() == 4)) {
                            barleyListener.onUpMai(user.getLianmaiStatusPre());
                        }
                    }
                    // Unlike onRoomContext, a drop to 0 from a previous status of 2 also counts as
                    // down here, not only a drop from 3.
                    if (user.getLianmaiStatus() == 0 // 下麦成功
                            && user.getLianmaiStatusPre() != 0) {
                        if (user.getLianmaiStatusPre() == 2 ||
                                user.getLianmaiStatusPre() == 3) {
                            barleyListener.onDownMai();
                        }
                    }
                }
            }
            if (barleyListener != null)
                barleyListener.onUpdateBarLeyStatus(users);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the same transition checks as onSpeakContext on an already parsed list, but does not
     * store that list in mRoomContext. Any exception, not only JSONException, is printed and the
     * rest of the pass is skipped.
     */
    public void onSpeakUserContext(ArrayList<CCUser> users) {
        try {

            if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
                return;
            }

            // The current stored online list is passed as the old list here, because the incoming
            // users are never written back to the context.
            judgeOldUserMaiStatus(mRoomContext.getOnLineUsers());

            for (CCUser user : users) {
                if (user.getLianmaiStatus() == 3) {
                    broadcastUpMai(user);
                    judgeAndNotifyStreamComing(1, null, user);
                }
                if (user.getLianmaiStatusPre() == 0 &&
                        user.getLianmaiStatus() == 4) {
                    if (user.getUserId().equals(barleyListener.getMInteractBean().getUserId())) {
                        if (barleyListener != null) {
                            barleyListener.onInvite();
                        }
                    }
                }
                if (user.getLianmaiStatusPre() == 4 &&
                        user.getLianmaiStatus() == 0) {
                    if (user.getUserId().equals(barleyListener.getMInteractBean().getUserId())) {
                        if (barleyListener != null) {
                            barleyListener.onCancel();
                        }
                    }
                }
                if (user.getLianmaiStatusPre() == 3 &&
                        user.getLianmaiStatus() == 0) {
                    if (barleyListener != null) {
                        barleyListener.onRemovePlaceHolderView(user);
                    }
                    judgeAndNotifyStreamRemoved(1, null, user);
                }
                if (user.getUserId().equals(barleyListener.getMInteractBean().getUserId())) {
                    if ((user.getLianmaiStatus() == 2 ||
                            user.getLianmaiStatus() == 5)
                            && !user.isUpmai()) {
                        if ((user.getLianmaiStatusPre() == 0 ||
                                user.getLianmaiStatusPre() == 1 ||
                                user.getLianmaiStatusPre() == 4)) {
                            barleyListener.onUpMai(user.getLianmaiStatusPre());
                        }
                    }
                    if (user.getLianmaiStatus() == 0 // 下麦成功
                            && user.getLianmaiStatusPre() != 0) {
                        if (user.getLianmaiStatusPre() == 2 ||
                                user.getLianmaiStatusPre() == 3) {
                            barleyListener.onDownMai();
                        }
                    }
                }
            }
            if (barleyListener != null)
                barleyListener.onUpdateBarLeyStatus(users);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 处理旧的连麦流
    private void judgeOldUserMaiStatus(ArrayList<CCUser> oldUser) {
        if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
            Tools.log("ContentValues", "judgeOldUserMaiStatus:mRoomContext=null");
            return;
        }
        if (oldUser == null || oldUser.size() == 0) {
            Tools.log("ContentValues", "judgeOldUserMaiStatus:mRoomContext=null");
            return;
        }
        for (CCUser user : oldUser) {
            if (!mRoomContext.getOnLineUsers().contains(user) &&
                    user.getLianmaiStatus() == 3) {
                // The for-each walks a snapshot of the CopyOnWriteArrayList, so removing inside it
                // is allowed, and the break stops after the first entry for that user.
                for (SubscribeRemoteStream subscribeRemoteStream : mNotifyRemoteStreams) {
                    if (subscribeRemoteStream.getUserId().equals(user.getUserId())) {
                        mNotifyRemoteStreams.remove(subscribeRemoteStream);
                        barleyListener.onStreamRemoved(subscribeRemoteStream);
                        break;
                    }
                }
                barleyListener.onRemovePlaceHolderView(user);
            }
        }
    }

    /**
     * Asks the listener for a placeholder view for another user's stream that has not been
     * announced yet. The local user and already announced stream ids are skipped. Because every
     * status-3 update calls this, the listener may get onAddPlaceHolderView several times for the
     * same user until the stream arrives.
     */
    private void broadcastUpMai(CCUser user) {
        try {
            if (barleyListener.getMInteractBean().getUserId() != null &&
                    barleyListener.getMInteractBean().getUserId().equals(user.getUserId())) {
                return;
            }
            for (SubscribeRemoteStream subscribeRemoteStream : mNotifyRemoteStreams) {
                if (subscribeRemoteStream.getRemoteStream().getStreamId().equals(user.getStreamId())) {
                    return;
                }
            }
            barleyListener.onAddPlaceHolderView(user);
            // Logs the cached subscription entry for the user's stream id, which is null when the
            // stream has not been matched yet.
            Tools.log("回调占位图" + user.getUserName() + "流ID：" + user.getStreamId() + ":" + subRemoteStreams.get(user.getStreamId()));
        } catch (Exception e) {
            // Any exception, such as a null stream id in the comparison, is printed and the
            // placeholder is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Only the first online user with the matching id is updated. SubscribeRemoteStream entries
     * copied the allow flags when they were created, so existing entries keep their old values.
     */
    public void switchSetting(UserSettingResult userSettings) {
        if (mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
            for (final CCUser user : mRoomContext.getOnLineUsers()) {
                if (user.getUserId().equals(userSettings.getUserId())) {
                    user.setUserSetting(userSettings.getUserSetting());
                    break;
                }
            }
        }
    }

    // 被踢出：byother为1时强制下线，否则离开房间后回调踢出
    public void onKickOut(String context) {
        try {
            // Messages without a parsable user id are ignored before the JSON is read again for
            // the byother field.
            String userId = BarLeyUtil.parseUserId(context);
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(context);
            // A missing or null byother takes the leave path. A non-integer value makes getInt
            // throw, which lands in the catch and skips both paths.
            if (!jsonObject.isNull("byother") && jsonObject.getInt("byother") == 1) {
                if (barleyListener != null)
                    barleyListener.forceOut();
            } else {
                // kickOut is reported only after mLeave succeeds; a failed leave produces no
                // callback at all.
                barleyListener.mLeave(new CCAtlasCallBack<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        if (barleyListener != null) {
                            barleyListener.kickOut();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies to the local user only when its role is neither 0 nor 4. It sends a down request
     * with no callback, and at status 3 it calls onDownMai right away without waiting for that
     * request.
     */
    public void onAllowKickOut() {
        if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
            return;
        }
        for (CCUser user : mRoomContext.getOnLineUsers()) {
            if (barleyListener.getMInteractBean().getUserId().equals(user.getUserId())) {
                if (user.getUserRole() != 0
                        && user.getUserRole() != 4) {
                    handsDown(null);
                    if (user.getLianmaiStatus() == 3) {
                        if (barleyListener != null)
                            barleyListener.onDownMai();
                    }
                }
            }
        }
    }

    // 学生主动申请连麦
    public void handsup(CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "handsup");
        if (barleyListener.getMRole() != 1) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
            return;
        }
        if (!barleyListener.isMRoomLive()) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_start));
            }
            return;
        } else if (barleyListener.getMInteractBean().getRoomMaxMaiCount() <= 1) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_teacher_close_mai));
            }
            return;
        }
        final String roomId = barleyListener.getMInteractBean().getRoom().getRoomId();
        final String userId = barleyListener.getMInteractBean().getUserId();
        new CCQueueMaiRequest(roomId,
                userId,
                new CCRequestCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        if (callBack != null) {
                            callBack.onFailure(error);
                        }
                        // A failed queue request is reported as an error event, and then a
                        // queue-cancel for the same user is sent; the cancel's result is ignored.
                        barleyListener.onErrorEventUpload(0, 110, error, Tools.getString(R.string.cc_barley_interface_error));
                        new CCQueueMaiCancelRequest(roomId,
                                userId,
                                new CCRequestCallback<String>() {

                                    @Override
                                    public void onFailure(int code, String error) {
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                    }
                                });
                    }
                });
    }

    // 老师取消邀请连麦
    public void cancelInviteUserSpeak(String userId, CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "cancelInviteUserSpeak?userId=" + userId);
        if (barleyListener.getMInteractBean().getLianmaiMode() == 0) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_not_support));
            }
            return;
        }
        if (barleyListener.getMRole() == 1) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
            return;
        }
        if (!barleyListener.isMRoomLive()) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_start));
            }
            return;
        }
        cancelLianMai(userId, callBack);
    }

    // 手动邀请学生连麦、老师
    public void inviteUserSpeak(String userId, final CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "inviteUserSpeak?userId=" + userId);
        if (barleyListener.getMInteractBean().getLianmaiMode() == 0) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_not_support));
            }
            return;
        }
        if (barleyListener.getMRole() == 1) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
            return;
        }
        if (!barleyListener.isMRoomLive()) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_start));
            }
            return;
        }
        String roomId = barleyListener.getMInteractBean().getRoom().getRoomId();
        String myUserId = barleyListener.getMInteractBean().getUserId();
        new CCInviteUserLianMaiRequest(roomId, myUserId, userId,
                new CCRequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        if (callBack != null) {
                            callBack.onFailure(error);
                        }
                    }
                });
    }

    // 踢人下麦
    public void kickUserFromSpeak(String userId, final CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "kickUserFromSpeak?userId=" + userId);
        if (barleyListener.getMRole() != 0 && barleyListener.getMRole() != 4) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
            return;
        }
        down(userId, callBack);
    }

    // 取消申请连麦
    public void handsUpCancel(CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "handsUpCancel");
        // Without a room context or online list, nothing is sent and the callback never fires.
        if (mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
            for (CCUser user : mRoomContext.getOnLineUsers()) {
                if (user.getUserId().equals(barleyListener.getMUserIdInPusher())) {
                    if (user.getLianmaiStatus() == 2) {
                        if (callBack != null) {
                            callBack.onFailure(Tools.getString(R.string.cc_barley_upmaing));
                        }
                        return;
                    }
                    if (user.getLianmaiStatus() == 3) {
                        if (callBack != null) {
                            callBack.onFailure(Tools.getString(R.string.cc_barley_up_mai_suc));
                        }
                        return;
                    }
                }
            }
            cancelHandUp(callBack);
        }
    }

    // 取消申请连麦（cancelHandUp）
    private void cancelHandUp(final CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "cancelHandUp");
        String roomId = barleyListener.getMInteractBean().getRoom().getRoomId();
        final String userId = barleyListener.getMInteractBean().getUserId();
        new CCQueueMaiCancelRequest(roomId, userId,
                new CCRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        barleyListener.OnCancelHandUp(userId, barleyListener.getMInteractBean().getUserName());
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        if (callBack != null) {
                            callBack.onFailure(error);
                        }
                    }
                });
    }

    // 老师确认学生连麦（certainHandup）
    public void certainHandup(final String userId, final CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "certainHandup?userId=" + userId);
        if (barleyListener.getMInteractBean().getLianmaiMode() == 0) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_not_support));
            }
            return;
        }
        if (barleyListener.getMRole() == 1) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
            return;
        }
        if (!barleyListener.isMRoomLive()) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_start));
            }
            return;
        }
        String roomId = barleyListener.getMInteractBean().getRoom().getRoomId();
        String teacherId = barleyListener.getMInteractBean().getUserId();
        new CCCertainMaiRequest(roomId, teacherId, userId,
                new CCRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        if (callBack != null) {
                            callBack.onFailure(error);
                        }
                    }
                });
    }

    // 学生接受老师邀请连麦
    public void acceptTeacherInvite(final CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "acceptTeacherInvite");
        if (barleyListener.getMInteractBean().getLianmaiMode() == 0) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_not_support));
            }
            return;
        }
        if (barleyListener.getMRole() == 0 || barleyListener.getMRole() == 4) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
            return;
        }
        if (!barleyListener.isMRoomLive()) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_start));
            }
            return;
        }
        String roomId = barleyListener.getMInteractBean().getRoom().getRoomId();
        String myUserId = barleyListener.getMInteractBean().getUserId();
        new CCAcceptInviteRequest(roomId, myUserId,
                new CCRequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        if (callBack != null) {
                            callBack.onFailure(error);
                        }
                    }
                });
    }

    // 学生拒绝老师邀请（cancelLianMai）
    public void refuseTeacherInvite(final CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "refuseTeacherInvite");
        if (barleyListener.getMInteractBean().getLianmaiMode() == 0) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_not_support));
            }
            return;
        }
        if (barleyListener.getMRole() == 0 || barleyListener.getMRole() == 4) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
            return;
        }
        if (!barleyListener.isMRoomLive()) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_start));
            }
            return;
        }
        String myUserId = barleyListener.getMInteractBean().getUserId();
        cancelLianMai(myUserId, callBack);
    }

    // 取消邀请连麦（cancelLianMai）
    private void cancelLianMai(final String userId, final CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "cancelLianMai");
        String roomId = barleyListener.getMInteractBean().getRoom().getRoomId();
        new CCQueueMaiCancelRequest(roomId,
                userId,
                new CCRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        if (callBack != null) {
                            callBack.onFailure(error);
                        }
                    }
                });
    }

    //学生下麦（down）
    public void handsDown(CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "handsDown");
        if (barleyListener.getMRole() == 4) {
            return;
        }
        String userId = barleyListener.getMInteractBean().getUserId();
        down(userId, callBack);
    }

    // 下麦（down）
    private void down(final String userId, final CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "down?userId=" + userId);
        String roomId = barleyListener.getMInteractBean().getRoom().getRoomId();
        String liveId = barleyListener.getMInteractBean().getLiveId();
        new CCDownMaiRequest(roomId, userId, liveId, new CCRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                if (callBack != null) {
                    callBack.onFailure(error);
                }
            }
        });
    }

    // 学生通过socket举手/取消举手
    public void Studenthandup(boolean flag, final CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "Studenthandup?flag=" + flag);
        if (barleyListener.getMRole() == 0 || barleyListener.getMRole() == 4) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
            return;
        }
        if (barleyListener.getMInteractBean().getLianmaiMode() != 3) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_not_support));
            }
            return;
        }
        if (!barleyListener.isMRoomLive()) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_start));
            }
            return;
        }
        String userId = barleyListener.getMInteractBean().getUserId();
        if (CCSocketManager.getInstance().handup(flag, userId)) {
            if (callBack != null) {
                callBack.onSuccess(null);
            }
        } else {
            if (callBack != null) {
                callBack.onFailure("failure");
            }
        }
    }

    // 切换单视频模板下的主画面（followId为空表示不跟随）
    @Deprecated
    public void changeMainStreamInSigleTemplate(String followId, final CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "changeMainStreamInSigleTemplate?followid=" + followId);
        // Returns silently, with no callback, unless the role is 0 or the template is 2.
        if (barleyListener.getMRole() != 0
                && barleyListener.getMInteractBean().getTemplate() != 2
        ) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // A null followId is sent as an empty string, so the is_follow parameter is always
        // present.
        if (followId == null) {
            followId = "";
        }
        params.put("is_follow", followId);
        params.put("userid", barleyListener.getMInteractBean().getUserId());
        params.put("live_roomid", barleyListener.getMInteractBean().getRoom().getRoomId());
        new CCCallRoomSettingRequest(params, new CCRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                if (callBack != null) {
                    callBack.onFailure(error);
                }
            }
        });
    }

    // 切换课堂模式
    @Deprecated
    public boolean setSpeakMode(int mode, final CCBarLeyCallBack<Void> callBack) {
        Tools.log(TAG, "setSpeakMode?lianmaiMode=" + mode);
        String lm = "";
        if (barleyListener.isMRoomLive()) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_not_support));
            }
            return false;
        }
        if (barleyListener.getMRole() != 0 && barleyListener.getMRole() != 4) {

            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
            return false;
        }
        String roomId = barleyListener.getMInteractBean().getRoom().getRoomId();
        String userId = barleyListener.getMInteractBean().getUserId();
        if (mode == 0) {
            lm = "2";
        } else if (mode == 1) {
            lm = "1";
        } else {
            lm = "3";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("classtype", lm);
        params.put("userid", userId);
        params.put("live_roomid", roomId);
        new CCCallRoomSettingRequest(params,
                new CCRequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onFailure(int code, String error) {
                    }
                });
        // Returns true once the request has been issued. The request's outcome is ignored, and the
        // callback is not called on success.
        return true;
    }

    public void updataUserList(long delay) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 3000);
    }

    public void doubleTeacherSpeakDown() {

    }

    public void OnUserSyncMessageReceived(long compareTime) {

    }

    /**
     * 清空所有流缓存
     */
    public void destory() {
        mAllRemoteStreams.clear();
        mNotifyRemoteStreams.clear();
        mSubableRemoteStreams.clear();
        subRemoteStreams.clear();
    }

}
