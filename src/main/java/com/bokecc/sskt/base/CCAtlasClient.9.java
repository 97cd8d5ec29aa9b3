package com.bokecc.sskt.base;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.stream.CCStreamPlayerCallback;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.barley.CCBarleyMananger;
import com.bokecc.sskt.base.bean.CCGroupInfo;
import com.bokecc.sskt.base.bean.CCGroupListInfo;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.common.network.CCGroupInfosRequest;
import com.bokecc.sskt.base.common.network.CCGroupSaveRequest;
import com.bokecc.sskt.base.common.network.CCInsertMediaRequest;
import com.bokecc.sskt.base.common.network.CCRoomRequest;
import com.bokecc.sskt.base.common.network.stream.CCTeacherDownMaiRequest;
import com.bokecc.sskt.base.common.network.stream.CCTeacherUpMaiRequest;
import com.bokecc.sskt.base.common.util.ObjectHelper;
import com.bokecc.sskt.base.im.http.CCRequestCallback;
import com.bokecc.sskt.base.listener.CCInteractListener;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.example.ccbarleylibrary.CCBarLeyCallBack;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Cloud Class 客户端
 *
 */
public final class CCAtlasClient {

    private CCInteractListener interactListener;                  // 对外交互接口(广播类)
    private BaseLiveManager streamManager;                            // 推拉流管理类
    private CCBarleyMananger barleyMananger;

    /** 数据 */
    private CCInteractBean mInteractBean;
    /**
     * Roles 0 and 4 get the teacher operations in this class. Every other role is refused by those
     * methods.
     */
    private int mRole;
    private String mSessionId;
    private String mUserAccount;
    /** 房间上下文信息 */
    private volatile RoomContext mRoomContext;

    /** 一些开关标记 */
    private boolean isOpenRoomGroup;
    private boolean isMuteAllAudio;
    private boolean isMuteAllVideo;
    private boolean isRequestAllRoomData;

    /**
     * These sequence numbers are changed only in requestAllRoomData and are what server data is
     * compared against.
     */
    private volatile int mUsersSeq;
    private volatile int mSettingSeq;

    /** 保存禁言用户 */
    private Map<String, CCUser> muteUserMap;

    /** 平台类型 */
    private int huoDePlatform;
    /** 禁言用户列表 */
    private ArrayList<String> mGagList;
    /**
     * 主线程handler
     */
    private Handler mMainHandler;

    /**
     * 功能描述: 获取插入媒体是否可用<br>
     * <p>
     * 插入类型为1时, 仅平台类型为 1、6、7、8 时可用
     */
    public boolean getInsertMediaType() {
        // Only insert type 1 depends on the platform. Every other type is always allowed.
        if (mInteractBean.getInsertMediaType() == 1) {
            if (huoDePlatform != 1 && huoDePlatform != 6 && huoDePlatform != 7 && huoDePlatform != 8) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    public synchronized void InsertMediaRequest(String roomId, String userId, int insertType, long duration, int type,
                                                String filename, long size, String mediaid, int page,
                                                int steps, final CCAtlasCallBack<String> callBack) {
        // Only roomId, filename and mediaid are checked. userId and callBack are passed on as
        // given.
        ObjectHelper.requireNonNull(roomId, "roomid == null");
        ObjectHelper.requireNonNull(filename, "filename == null");
        ObjectHelper.requireNonNull(mediaid, "mediaid == null");

        com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject> CCRequestCallback =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object) {
                // The caller receives a localized string resource, not the server response.
                callBack.onSuccess(Tools.getString(R.string.cc_inter_video_title));

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callBack.onFailure(errorCode, errorMsg);
            }
        };

        new CCInsertMediaRequest(roomId, userId, insertType, duration, type, filename, size, mediaid, page, steps, CCRequestCallback);
    }

    public void startPlay(View view, String liveId, boolean isReplay, CCStreamPlayerCallback callback) {
        // When no stream manager is set, this and the other player calls below do nothing.
        if (streamManager != null) {
            streamManager.startPlay(view, liveId, isReplay, callback);
        }
    }

    public void stopPlay() {
        if (streamManager != null) {
            streamManager.stopPlay();
        }
    }

    public void pausePlay() {
        if (streamManager != null) {
            streamManager.pausePlay();
        }
    }

    public void resumePlay() {
        if (streamManager != null) {
            streamManager.resumePlay();
        }
    }

    public void seekToPlayer(long millis) {
        if (streamManager != null) {
            streamManager.seekToPlayer(millis);
        }
    }

    public void setVolume(int volume) {
        if (streamManager != null) {
            streamManager.setVolume(volume);
        }
    }

    public void closePlayer() {
        if (streamManager != null) {
            streamManager.closePlayer();
        }
    }

    /**
     * 获取播放时长
     *
     * @return 没有推拉流管理类时返回 -1
     */
    public long mediaPlayerDuration() {
        if (streamManager != null) {
            return streamManager.mediaPlayerDuration();
        } else {
            return -1;
        }
    }

    /**
     * 获取当前播放时长
     *
     * @return 没有推拉流管理类时返回 -1
     */
    public long mediaPlayerCurrentPosition() {
        if (streamManager != null) {
            return streamManager.mediaPlayerCurrentPosition();
        } else {
            return -1;
        }
    }

    /**
     * 功能描述:获取房间分组信息
     *
     * @param callBack 返回的CCGroupListInfo对象为CCGroupInfo对象列表封装的对象<br>
     *                 在CCGroupListInfo是一个List列表
     */
    public void getGroupInfo(final CCAtlasCallBack<CCGroupListInfo> callBack) {

        com.bokecc.sskt.base.common.network.CCRequestCallback<CCGroupListInfo> listener =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<CCGroupListInfo>() {

            @Override
            public void onSuccess(CCGroupListInfo ccGroupListInfo) {
                CCGroupListInfo finalCCGroupListInfo = modifyRoomGroupInfo(ccGroupListInfo);
                callBack.onSuccess(finalCCGroupListInfo);
            }

            @Override
            public void onFailure(int errorcode, String errorMsg) {
                // Error 2006 is reported as success. A single default group named 1 with no user
                // ids is returned, so every online user ends up in the ungrouped list.
                if (errorcode == 2006) {
                    CCGroupListInfo ccGroupListInfo = new CCGroupListInfo();
                    CCGroupInfo group = new CCGroupInfo();
                    group.setGroupName(1);// 默认
                    ccGroupListInfo.getGroups().add(group);
                    CCGroupListInfo finalCCGroupListInfo = modifyRoomGroupInfo(ccGroupListInfo);
                    callBack.onSuccess(finalCCGroupListInfo);
                } else {
                    callBack.onFailure(errorcode, errorMsg);
                }
            }
        };
        // The group request uses the current room id and account. The result then passes through
        // modifyRoomGroupInfo, so only online users are returned.
        new CCGroupInfosRequest(getRoomId(), mUserAccount, listener);
    }

    /**
     * 功能描述: 获取直播间当前分组状态<br>
     *
     * @return boolean
     */
    public boolean getOpenRoomGroup() {
        return isOpenRoomGroup;
    }

    /**
     * 功能描述: 获取直播间当前全体禁言的音频状态<br>
     *
     * @return boolean
     */
    public boolean getMuteAllAudio() {
        return isMuteAllAudio;
    }

    /**
     * 功能描述: 获取直播间当前全体禁言的视频状态<br>
     *
     * @return boolean
     */
    public boolean getMuteAllVideo() {
        return isMuteAllVideo;
    }

    /**
     * 功能描述: 获取分组禁言用户的实体类<br>
     * <p>
     * 在实体类中获取用户显示的分组名称以及是否禁言
     *
     * @param userId
     * @return
     */
    public CCUser getMuteUserMap(String userId) {
        // An empty map and an unknown user id both give null.
        if (muteUserMap != null && muteUserMap.size() > 0) {
            return muteUserMap.get(userId);
        }
        return null;
    }

    private void clearRoomGroup() {
        // The flags are reset only when the map exists. With a null map this does nothing.
        if (muteUserMap != null) {
            muteUserMap.clear();
            isOpenRoomGroup = false;
            isMuteAllAudio = false;   // true表示静音
            isMuteAllVideo = false;
        }
    }

    private void modifyUserList(final int status) {

        // Status 0 closes grouping locally without a request, and roomGroup(0) is still reported.
        if (status == 0) {
            clearRoomGroup();
            if (interactListener != null) {
                interactListener.roomGroup(status);
            }
            return;
        }
        com.bokecc.sskt.base.common.network.CCRequestCallback<CCGroupListInfo> ccRequestCallback =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<CCGroupListInfo>() {

            // On failure the previous grouping, the flags and the map stay as they were, and
            // roomGroup is not called.
            @Override
            public void onFailure(int errorcode, String message) {

            }

            @Override
            public void onSuccess(CCGroupListInfo ccGroupListInfo) {
                // The map is cleared only when the new group list arrives. Until then,
                // getMuteUserMap keeps answering from the previous grouping.
                muteUserMap.clear();
                int groupdType = ccGroupListInfo.getGroupdType();
                List<CCGroupInfo> dataList = ccGroupListInfo.getGroups();
                String userIdInPusher = getUserIdInPusher();
                int pos = -1;
                // There is no break here, so pos ends as the last group that lists the current
                // pusher user id. If that id is in no group, pos stays -1.
                for (int position = 0; position < dataList.size(); position++) {
                    CCGroupInfo ccGroupInfo = dataList.get(position);
                    for (int i = 0; i < ccGroupInfo.getUserIds().size(); i++) {
                        if (ccGroupInfo.getUserIds().get(i).equals(userIdInPusher)) {
                            pos = (position);
                        }
                    }
                }

                // 自己所在组的用户不禁音视频，其他组的用户禁音频，分组类型为2时也禁视频
                if (pos != -1) {
                    isMuteAllAudio = true;
                    if (groupdType == 2) {
                        isMuteAllVideo = true;
                    } else {
                        isMuteAllVideo = false;
                    }
                } else {
                    isMuteAllAudio = false;
                    isMuteAllVideo = false;
                }

                for (int position = 0; position < dataList.size(); position++) {
                    CCGroupInfo ccGroupInfo = dataList.get(position);
                    for (int i = 0; i < ccGroupInfo.getUserIds().size(); i++) {
                        CCUser user = new CCUser();
                        user.setGroupName(ccGroupInfo.getGroupName() + Tools.getString(R.string.cc_group_name_icon));
                        if (pos != -1 && pos == position) {
                            user.setMuteVideo(false);
                            user.setMuteAudio(false);
                        } else {
                            user.setMuteAudio(true);
                            if (groupdType == 2) {
                                user.setMuteVideo(true);
                            } else {
                                user.setMuteVideo(false);
                            }
                        }
                        // A user listed in several groups keeps the entry of the last group
                        // processed, because put overwrites the earlier one.
                        String key = (String) ccGroupInfo.getUserIds().get(i);
                        muteUserMap.put(key, user);
                    }
                }
                // The flag is set, and roomGroup is called, only after the map is fully rebuilt,
                // so listeners see the finished map.
                isOpenRoomGroup = true;
                if (interactListener != null) {
                    interactListener.roomGroup(status);
                }

            }
        };
        new CCGroupInfosRequest(getRoomId(), mUserAccount, ccRequestCallback);
    }

    /**
     * 功能描述: 获取过滤后的在线用户列表并加上结果返回给外部<br>
     * 主要用于获取到分组信息后将离线用户剔除<br>
     * <p>
     * 每个分组只保留在线用户, 未分组的在线用户放入总的用户列表,
     * 总人数不统计角色 0 和 4 的用户
     *
     * @return CCGroupListInfo
     */
    private CCGroupListInfo modifyRoomGroupInfo(CCGroupListInfo group) {

        // temp starts as every online user keyed by user id, and each user is removed once placed
        // in a group. A user id listed in two groups therefore appears only in the first one, and
        // whatever remains in temp is ungrouped.
        ArrayList<CCUser> dataList = getUserList();
        // 分组中过滤后的在线用户
        Map<String, CCUser> temp = new HashMap<>();
        for (int i = 0; i < dataList.size(); i++) {
            CCUser user = dataList.get(i);
            String userId = user.getUserId();
            temp.put(userId, user);
        }
        // totalCount covers all online users except roles 0 and 4, grouped or not. For example,
        // online teacher (role 0), s1, s2 and s3 with one group [s1, sOffline] give group users
        // [s1], ungrouped [teacher, s2, s3] and total 3.
        int totalCount = 0;
        for (int position = 0; position < dataList.size(); position++) {
            CCUser user = dataList.get(position);
            int userRole = user.getUserRole();
            if (userRole != 0 &&
                    userRole != 4) {
                // 不统计角色 0 和 4 的用户
                totalCount++;
            }
        }
        // 给分组中在线用户总数重新赋值
        group.setTotalUser(totalCount);
        for (int position = 0; position < group.getGroups().size(); position++) {
            CCGroupInfo ccGroupInfo = (CCGroupInfo) group.getGroups().get(position);
            List<CCUser> roomlist = new ArrayList<>();
            for (int i = 0; i < ccGroupInfo.getUserIds().size(); i++) {
                String userId = (String) ccGroupInfo.getUserIds().get(i);
                CCUser user = temp.get(userId);
                if (user != null) {
                    roomlist.add(user);
                    temp.remove(userId);
                }
            }
            ccGroupInfo.setUserList(roomlist);
        }
        // 未分组的在线用户
        Collection<CCUser> c = temp.values();//得拿到value的集合
        ArrayList<CCUser> userlist = new ArrayList<>(c);
        group.setUserList(userlist);
        return group;
    }

    /**
     * 功能描述: 设置分组信息<br>
     * 用于老师端批量修改 所有分组信息<br>
     *
     * @param groupdType 分组类型
     * @param status   分组开关, 0 表示关闭
     * @param groups   分组列表
     * @param callBack 保存结果回调
     */
    public void saveGroupInfo(final int groupdType, final int status, List<CCGroupInfo> groups,
                              final CCAtlasCallBack<String> callBack) {

        com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject> ccRequestCallback =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject>() {

            @Override
            public void onFailure(int errorcode, String message) {
                callBack.onFailure(errorcode, message);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Closing clears the mute map and notifies listeners. A non-zero status only sets
                // the flag, and in this class only modifyUserList fills muteUserMap.
                if (status == 0) {
                    isOpenRoomGroup = false;
                    muteUserMap.clear();
                    if (interactListener != null) {
                        interactListener.roomGroup(status);
                    }
                } else {
                    isOpenRoomGroup = true;
                }
                callBack.onSuccess("");
            }
        };
        new CCGroupSaveRequest(groupdType, status,
                getRoomId(), mSessionId, getUserIdInPusher(), mUserAccount, mInteractBean.getLiveId(), groups, ccRequestCallback);
    }

    /**
     * 功能描述: 上麦<br>
     *
     * @param userId   用户id
     * @param callBack
     */
    public synchronized void upMaiForTeacher(String userId, final CCAtlasCallBack<Void> callBack) {
        com.bokecc.sskt.base.common.network.CCRequestCallback<String> requestCallback =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(null);
            }

            @Override
            public void onFailure(int resCode, String result) {
                callBack.onFailure(resCode, result);
            }

        };
        // The result body is dropped. Success is reported as null.
        new CCTeacherUpMaiRequest(getRoomId(), userId, requestCallback);
    }

    /**
     * 功能描述: 下麦<br>
     *
     * @param userId   用户id
     * @param callBack
     */
    public synchronized void downMaiForTeacher(String userId, final CCAtlasCallBack<Void> callBack) {
        com.bokecc.sskt.base.common.network.CCRequestCallback<String> requestCallback =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(null);
            }

            @Override
            public void onFailure(int resCode, String result) {
                callBack.onFailure(resCode, result);
            }

        };
        new CCTeacherDownMaiRequest(getRoomId(), userId, requestCallback);
    }

    /**
     * 举手申请
     */
    public void handsup(CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.handsup(callBack);
        }
    }

    /**
     * 取消举手申请
     */
    public void handsUpCancel(CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.handsUpCancel(callBack);
        }
    }

    /**
     * 老师取消允许学生的连麦请求
     *
     * @param userId
     */
    public void cancelInviteUserSpeak(String userId, CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.cancelInviteUserSpeak(userId, callBack);
        }
    }

    /**
     * 学生拒绝老师的连麦申请
     */
    public void refuseTeacherInvite(CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.refuseTeacherInvite(callBack);
        }
    }

    /**
     * 老师 请某个学生下麦
     *
     * @param userId
     */
    public void kickUserFromSpeak(String userId, CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.kickUserFromSpeak(userId, callBack);
        }
    }

    /**
     * 学生 下麦
     */
    public void handsDown(CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.handsDown(callBack);
        }
    }

    /**
     * 学生 举手
     **/
    public void studenthandup(boolean sesson, CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.Studenthandup(sesson, callBack);
        }
    }

    /**
     * 老师 允许某一个学生拥有举手权限
     *
     * @param userId
     */
    public void certainHandup(String userId, CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.certainHandup(userId, callBack);
        }
    }

    /**
     * 老师 连麦
     *
     * @param userId
     */
    public void inviteUserSpeak(String userId, CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.inviteUserSpeak(userId, callBack);
        }
    }

    /**
     * 学生 接受老师的连麦邀请
     */
    public void acceptTeacherInvite(CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.acceptTeacherInvite(callBack);
        }
    }

    /**
     * 设置上麦模式
     *
     * @param speakMode      上麦模式
     * @param ccBarLeyCallBack
     * @return 返回的 false:设置失败 true:设置成功
     */
    @Deprecated
    public boolean setSpeakMode(int speakMode, CCBarLeyCallBack<Void> ccBarLeyCallBack) {
        if (barleyMananger != null) {
            return barleyMananger.setSpeakMode(speakMode, ccBarLeyCallBack);
        }
        return false;
    }

    /**
     * 老师在单主流模式下开启某一个学生主流
     *
     * @param userId
     */
    public void changeMainStreamInSigleTemplate(String userId, CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.changeMainStreamInSigleTemplate(userId, callBack);
        }
    }

    /**
     * 功能描述: 踢出课堂<br>
     * 只有老师(角色 0)或有老师权限的学生(角色 4)才能踢
     *
     * @param userId 其他人的id
     * @return boolean 没有权限或踢出失败时返回false
     */
    public boolean kickUserFromRoom(String userId) {
        // The role is checked locally before the kick is sent, so other roles never reach the
        // socket.
        if (getRole() == 0 || getRole() == 4) {
            return CCSocketManager.getInstance().kickOut(userId);
        } else {
            return false;
        }
    }

    private  <T> void callbackForSuccessOnUIThread(final CCAtlasCallBack<T> callBack, final  T result){
        // The callback runs later on the main thread, never inline. A null callback is ignored at
        // that point.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null){
                    callBack.onSuccess(result);
                }
            }
        });
    }

    private <T> void callbackForFailureOnUIThread(final int errCode, final String errMsg, final CCAtlasCallBack<T> callBack){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null){
                    callBack.onFailure(errCode, errMsg);
                }
            }
        });
    }

    private void runOnUiThread(Runnable runnable){
        // mMainHandler must be set before any of the UI-thread helpers are used.
        mMainHandler.post(runnable);
    }

    /**
     * 获取用户数
     */
    @Deprecated
    public void getUserCount() {
        // Nothing is returned. This only runs checkInit.
        checkInit();
    }

    /**
     * 老师：关闭/开启 某同学视频
     *
     * @param toggleVideo
     * @param userId
     */
    public boolean toggleVideo(boolean toggleVideo, String userId) {
        // Role 0 may always toggle video. Role 4 may do so only when getMediaMode() is not 0,
        // whereas toggleAudio allows role 4 unconditionally.
        if (mRole == 0 || (mRole == 4 && getMediaMode() != 0)) {
            return CCSocketManager.getInstance().sockettoggleVideo(toggleVideo, userId);
        }
        return false;
    }

    /**
     * 关闭/开启 其他人语音
     *
     * @param toggleAudio
     * @param userId
     */
    public boolean toggleAudio(boolean toggleAudio, String userId) {
        if (mRole == 0 || mRole == 4) {
            return CCSocketManager.getInstance().sockettoggleAudio(toggleAudio, userId);
        }
        return false;
    }

    /**
     * @param isHoldBirdge true 让用户上台 false 让用户下台
     * @param userId       其他人的Id
     */
    public boolean AuthTeacherToTalker(boolean isHoldBirdge, String userId) {
        if (mRole == 0 || mRole == 4) {
            if (TextUtils.isEmpty(userId)) {
                return false;
            }
            // Without a room context or an online list, the call returns false even for roles 0
            // and 4. The target counts as "talker" when it is in the online list and as "audience"
            // otherwise.
            if (mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
                String role = "audience";
                List<CCUser> users = mRoomContext.getOnLineUsers();
                for (CCUser user : users) {
                    if (user.getUserId().equals(userId)) {
                        role = "talker";
                    }
                }
                return CCSocketManager.getInstance().SetupTeacher(isHoldBirdge, userId, role);
            }
        }
        return false;
    }

    /**
     * 老师：授权学生自由画 & 取消
     *
     * @param bDraw  allow/forbid
     * @param userId the others'id
     */
    public boolean switchAuthUserDraw(boolean bDraw, String userId) {
        if (mRole == 0 || mRole == 4) {
            if (TextUtils.isEmpty(userId)) {
                return false;
            }
            if (mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
                String role = "audience";
                List<CCUser> users = mRoomContext.getOnLineUsers();
                for (CCUser user : users) {
                    if (user.getUserId().equals(userId)) {
                        role = "talker";
                    }
                }
                return CCSocketManager.getInstance().switchAuthDraw(bDraw, userId, role);
            }
        }
        return false;
    }

    /**
     * 老师禁言、开启学生发言
     *
     * @param gagOne true 禁言 false 取消禁言
     */
    public boolean gagOne(boolean gagOne, String userId) {
        if ((mRole == 0 || mRole == 4) && mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
            String role = "audience";
            List<CCUser> users = mRoomContext.getOnLineUsers();
            for (CCUser user : users) {
                if (user.getUserId().equals(userId)) {
                    role = "talker";
                }
            }
            // The socket call takes the opposite flag: gagOne true sends false. mGagList changes
            // only when the socket call returned true.
            boolean gag = !gagOne;
            boolean ret = CCSocketManager.getInstance().gagOne(gag, userId, role);
            if (ret) {
                if (gagOne) {
                    // Gagging the same user twice adds two entries, and one un-gag removes only
                    // one of them.
                    mGagList.add(userId);
                } else {
                    mGagList.remove(userId);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 老师:开启/关闭 聊天和接受老师同步
     * @param teacher
     */
    public boolean tiggerOne(boolean teacher, String userId) {
        if ((mRole == 0 || mRole == 4) && mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
            String role = "audience";
            List<CCUser> users = mRoomContext.getOnLineUsers();
            for (CCUser user : users) {
                if (user.getUserId().equals(userId)) {
                    role = "talker";
                }
            }
            // The flag is inverted before sending, as in gagOne, and the role is worked out the
            // same way.
            boolean ret = CCSocketManager.getInstance().tiggerOne(!teacher, userId, role);
            if (ret) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发送文档操作命令
     *
     * @param msg
     */
    public void sendDocOperator(String msg) {
        // Exceptions from the socket layer are handled here and never reach the caller, who gets
        // no result either way.
        try {
            CCSocketManager.getInstance().sendDocOperator(msg);
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * 切换文档
     *
     * @param resultTrigger
     */
    public void sendDocPPTTrigger(String resultTrigger) {
        try {
            CCSocketManager.getInstance().sendDocPPTTrigger(resultTrigger);
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * 发送插入多媒体到服务器
     *
     * @param resultMedia
     */
    public void sendInsertMedia(String resultMedia) {
        try {
            CCSocketManager.getInstance().sendInsertMedia(resultMedia);
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * 同步播放器操作
     *
     * @param width      宽
     * @param height     高
     * @param left
     * @param top
     * @param operType   操作类型
     * @param position   播放位置
     * @param id         文件id
     * @param name       文件名字
     * @param duraTime   播放总时长
     * @param actionType 动作类型
     * @param data       操作的时的某些属性记录
     */
    public void sendVideoOperator(double width,
                                  double height,
                                  double left,
                                  double top,
                                  int operType,
                                  final String position,
                                  String id,
                                  String name,
                                  int duraTime,
                                  String actionType,
                                  String mediaType,
                                  String data,
                                  String mediaId) {
        try {
            // Without interact data the operation is silently skipped.
            if (mInteractBean != null) {
                CCSocketManager.getInstance().videoOperator(width,
                        height,
                        left,
                        top,
                        operType,
                        position,
                        id,
                        name,
                        duraTime,
                        actionType,
                        mediaType,
                        data,
                        mediaId);
            }
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * 发布自定义消息
     *
     * @param data
     */
    public void sendPublishMessage(JSONObject data) {
        // Unlike the send methods above, this call has no try block, so exceptions reach the
        // caller.
        CCSocketManager.getInstance().sendPublishMessage(data);
    }

    /**
     * 发布蓝牙设备连接状态
     *
     * @param status
     */
    public void sendBluetoothStatus(String status) {
        CCSocketManager.getInstance().updateUserSetting(getUserIdInPusher(), "bluetooth", status);
    }

    /**
     * 请求房间全量数据, 仅在数据比本地新时处理
     *
     */
    private synchronized void requestAllRoomData() {
        // Only one full-room request can be in flight. Calls made while the flag is set return at
        // once and are not queued.
        if (isRequestAllRoomData) {
            return;
        }
        isRequestAllRoomData = true;
        com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject> callBack =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    int usersSeq = result.optInt("usersSeq");
                    int settingSeq = result.optInt("settingSeq");
                    Tools.log(CCAtlasClient.class.getSimpleName(), "requestAllRoomData onSuccess: data settingSeq:" + settingSeq
                            + ", loacal mSettingSeq:" + mSettingSeq
                            + ",  data usersSeq:" + usersSeq
                            + ", loacal mUsersSeq:" + mUsersSeq);
                    // Both sequence numbers are overwritten whenever either one is newer. For
                    // example, local (usersSeq 5, settingSeq 3) and server (6, 2) are accepted,
                    // and mSettingSeq drops to 2. Server data with neither number newer is only
                    // logged.
                    if (usersSeq > mUsersSeq || settingSeq > mSettingSeq) {
                        mUsersSeq = usersSeq;
                        mSettingSeq = settingSeq;
                        String resulata = result.toString();
                        Tools.log(CCAtlasClient.class.getSimpleName(), "requestAllRoomData onSuccess  result" + resulata);
                        handleRoomContext(resulata, true);
                    } else {
                        Tools.log(CCAtlasClient.class.getSimpleName(), "requestAllRoomData onSuccess data not latest");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.handleException(CCAtlasClient.class.getSimpleName(), e);
                }
                // This reset sits after the try/catch, so a parse or handling exception still
                // clears the flag and the next call can issue a new request.
                isRequestAllRoomData = false;
            }

            @Override
            public void onFailure(int errcode, String errorMsg) {
                // The flag must also be cleared on failure, or every later requestAllRoomData call
                // would return early.
                isRequestAllRoomData = false;
                Tools.log(CCAtlasClient.class.getSimpleName(), "requestAllRoomData onFailure  errorMsg:" + errorMsg);
            }
        };
        new CCRoomRequest(getRoomId(), callBack);
    }

    /**
     * 功能描述: 获取room地址
     */
    private String getSocketURL() {
        if (mInteractBean == null) {
            return null;
        }
        // The result has the form chatURL/roomId?sessionid=<session>&platform=2&terminal=1. It is
        // null when no interact data is set.
        StringBuffer sb =
                new StringBuffer().append(mInteractBean.getChatURL()).append('/').append(mInteractBean.getRoom().getRoomId())
                        .append("?sessionid=").append(mInteractBean.getUserSessionId())
                        .append("&platform=")
                        .append(2)
                        .append("&terminal=")
                        .append(1);
        return sb.toString();
    }
}
