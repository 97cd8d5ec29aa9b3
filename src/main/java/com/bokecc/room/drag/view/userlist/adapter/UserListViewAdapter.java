/*
 * Draws the room's user list as RecyclerView rows and turns taps on each row's controls into
 * room-management calls on the CCAtlasClient singleton. Row 0 is drawn as a header of text labels.
 * Every later row shows one CCUser's role, name, platform, cup count, camera, mic and permission
 * icons, and each view is reset first because holders are reused. Most control taps pass the same
 * guards: the target's role, the local role stored by setRole, and whether the room is live. A tap
 * then has to clear a 3-second lockout for that user and button, kept in leftTimeMap and started
 * before the request goes out. Outside code pushes state in through updateHandUp, updateShare,
 * setRole and setCycleLiveStats, and cancelAllTimers and releaseData stop pending lockouts and
 * handler work.
 */
package com.bokecc.room.drag.view.userlist.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CCSpeakForbidRotateRequest;
import com.bokecc.room.drag.common.utils.CountDownUtil;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.UserSetting;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.example.ccbarleylibrary.CCBarLeyCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The type arguments are the holder class below and CCUser, the element type read from the
 * inherited mDatas list.
 */
public class UserListViewAdapter extends BaseRecycleAdapter<UserListViewAdapter.RoomUserViewHolder, CCUser> {

    private static final int TIME_INTERVAL = 20;
    private static final int HANDUP_TIME_DURATION = 10 * 1000;  //举手时长
    /**
     * Active click lockouts. Each key is the user id followed by the clicked view's resource id in
     * decimal, so user "u7" and view id 2131231000 give "u72131231000". A key lives from
     * startCountTime until its countdown finishes or a cancel removes it, and the handlers refuse
     * a tap while it is present. Because the map is concurrent, cancelAllTimers' iteration does
     * not throw if an entry is removed meanwhile.
     */
    private ConcurrentHashMap<String, CountDownUtil> leftTimeMap = new ConcurrentHashMap<>();
    private HashMap<String, Runnable> handUpMap = new HashMap<>();
    /**
     * Bound to the main looper; releaseData clears anything queued on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Local user's role as given to setRole; currentRole lets only 0 use the row controls. Before
     * setRole is called it holds the int default 0.
     */
    private int role;
    /**
     * Set through setCycleLiveStats; together with a local client role of 0 or 4 it makes the lock
     * column visible.
     */
    private boolean isStartCycleLive = false;

    public UserListViewAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getItemView(int position) {
        // The position argument is not consulted, so the header and the user rows share one layout
        // and onBindViewHolder alone decides how a row is drawn.
        return R.layout.cc_saas_view_user_item_layout2;
    }

    @Override
    public RoomUserViewHolder getViewHolder(View itemView, int viewType) {
        return new RoomUserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RoomUserViewHolder holder, int position) {
        try {
            final CCUser user = mDatas.get(position);
            UserSetting userSetting = user.getUserSetting();
            final String userId = user.getUserId();
            // The header shows the tv_* labels and hides the iv_* icons, the mirror image of the
            // user-row branch below.
            if(position == 0){
                // The leading 0x11 is the alpha byte, so the header gets a faint white tint.
                holder.itemView.setBackgroundColor(0x11ffffff);
                holder.view_user_item_group_tv.setVisibility(View.GONE);
                holder.tv_role.setVisibility(View.GONE);
                holder.tv_name.setText(R.string.cc_saas_username);
                holder.tv_name.setTextColor(0xffffffff);
                holder.iv_platform.setVisibility(View.GONE);
                holder.tv_cup.setVisibility(View.VISIBLE);
                holder.iv_cup.setVisibility(View.GONE);
                holder.tv_cup_num.setVisibility(View.GONE);
                holder.tv_camera.setVisibility(View.VISIBLE);
                holder.iv_camera.setVisibility(View.GONE);
                holder.tv_mic.setVisibility(View.VISIBLE);
                holder.iv_mic.setVisibility(View.GONE);
                holder.tv_lianmai.setVisibility(View.VISIBLE);
                holder.iv_lianmai.setVisibility(View.GONE);
                holder.tv_label.setVisibility(View.VISIBLE);
                holder.iv_label.setVisibility(View.GONE);
                holder.tv_ppt.setVisibility(View.VISIBLE);
                holder.iv_ppt.setVisibility(View.GONE);
                holder.tv_lecturer.setVisibility(View.VISIBLE);
                holder.iv_lecturer.setVisibility(View.GONE);
                holder.share_iv.setVisibility(View.GONE);
                holder.share_tv.setVisibility(View.VISIBLE);
                holder.tv_disable.setVisibility(View.VISIBLE);
                holder.iv_disable.setVisibility(View.GONE);
                holder.tv_lock.setVisibility(View.VISIBLE);
                holder.iv_lock.setVisibility(View.GONE);
                // Lock and kick-out columns appear only for a local client role of 0 or 4, and the
                // lock column also needs the cycle-live flag. Both branches set all three views,
                // so a recycled holder never keeps the other state.
                if (isStartCycleLive && (CCAtlasClient.getInstance().getRole() == 0 || CCAtlasClient.getInstance().getRole() == 4)) {
                    holder.ll_lock.setVisibility(View.VISIBLE);
                    holder.tv_lock.setVisibility(View.VISIBLE);
                    holder.iv_lock.setVisibility(View.GONE);
                } else {
                    holder.ll_lock.setVisibility(View.GONE);
                    holder.tv_lock.setVisibility(View.GONE);
                    holder.iv_lock.setVisibility(View.GONE);
                }
                if (CCAtlasClient.getInstance().getRole() == 0 || CCAtlasClient.getInstance().getRole() == 4) {
                    holder.ll_kick_out.setVisibility(View.VISIBLE);
                    holder.tv_kick_out.setVisibility(View.VISIBLE);
                    holder.iv_kick_out.setVisibility(View.GONE);
                } else {
                    holder.ll_kick_out.setVisibility(View.GONE);
                    holder.tv_kick_out.setVisibility(View.GONE);
                    holder.iv_kick_out.setVisibility(View.GONE);
                }

            }else {
                // 0xffffff has a zero alpha byte, so user rows get a transparent background that
                // replaces any header tint left on a recycled holder.
                holder.itemView.setBackgroundColor(0xffffff);
                // Role 0 and 4 rows get a role tag. Their cup icon and count are INVISIBLE rather
                // than GONE, which keeps their space in the row.
                if(user.getUserRole() == 0){
                    holder.tv_role.setVisibility(View.VISIBLE);
                    holder.tv_role.setText(R.string.cc_saas_view_user_item_PRESENTER);
                    holder.iv_cup.setVisibility(View.INVISIBLE);
                    holder.tv_cup_num.setVisibility(View.INVISIBLE);
                }else if(user.getUserRole() == 4){
                    holder.tv_role.setVisibility(View.VISIBLE);
                    holder.tv_role.setText(R.string.cc_saas_view_user_item_ASSISTANT);
                    holder.iv_cup.setVisibility(View.INVISIBLE);
                    holder.tv_cup_num.setVisibility(View.INVISIBLE);
                }else{
                    holder.tv_role.setVisibility(View.GONE);
                    holder.iv_cup.setVisibility(View.VISIBLE);
                    holder.tv_cup_num.setVisibility(View.VISIBLE);
                }
                // The pusher's user id marks the local user, whose name is drawn orange while
                // everyone else's is white. A null id on either side falls to white.
                String sdkOnUserUserId = CCAtlasClient.getInstance().getUserIdInPusher();
                if (sdkOnUserUserId != null && user.getUserId() != null && user.getUserId().equals(sdkOnUserUserId)) {
                    holder.tv_name.setTextColor(0xffff9502);
                } else {
                    holder.tv_name.setTextColor(0xffffffff);
                }
                holder.tv_name.setText(user.getUserName());
                holder.iv_platform.setVisibility(View.VISIBLE);
                // Platform 1 gets the phone icon; every other value gets the PC icon.
                if(user.getPlatForm() == 1) {
                    holder.iv_platform.setImageResource(R.mipmap.user_list_phone_icon);
                }else {
                    holder.iv_platform.setImageResource(R.mipmap.user_list_pc_icon);
                }
                // Each user-row icon is first reset to its default image and the header labels
                // hidden, because a reused holder may still show another user's state. The checks
                // below then override only where this user's state calls for it.
                holder.tv_cup.setVisibility(View.GONE);
                holder.iv_cup.setImageResource(R.mipmap.user_icon_cup);
                holder.tv_camera.setVisibility(View.GONE);
                holder.iv_camera.setVisibility(View.VISIBLE);
                holder.iv_camera.setImageResource(R.mipmap.user_icon_camera_off);
                holder.tv_mic.setVisibility(View.GONE);
                holder.iv_mic.setVisibility(View.VISIBLE);
                holder.iv_mic.setImageResource(R.mipmap.user_icon_mic_off);
                holder.tv_lianmai.setVisibility(View.GONE);
                holder.iv_lianmai.setVisibility(View.VISIBLE);
                holder.iv_lianmai.setImageResource(R.mipmap.user_icon_lianmai_h_off);
                holder.tv_label.setVisibility(View.GONE);
                holder.iv_label.setVisibility(View.VISIBLE);
                holder.iv_label.setImageResource(R.mipmap.user_icon_label);
                holder.tv_ppt.setVisibility(View.GONE);
                holder.iv_ppt.setVisibility(View.VISIBLE);
                holder.iv_ppt.setImageResource(R.mipmap.user_icon_ppt);
                holder.tv_lecturer.setVisibility(View.GONE);
                holder.iv_lecturer.setVisibility(View.VISIBLE);
                holder.iv_lecturer.setImageResource(R.mipmap.user_icon_lecturer);
                holder.tv_disable.setVisibility(View.GONE);
                holder.iv_disable.setVisibility(View.VISIBLE);
                holder.iv_disable.setImageResource(R.mipmap.user_icon_disable);
                // Same visibility rule as the header branch, with the icon in place of the label.
                if (isStartCycleLive && (CCAtlasClient.getInstance().getRole() == 0 || CCAtlasClient.getInstance().getRole() == 4)) {
                    holder.ll_lock.setVisibility(View.VISIBLE);
                    holder.tv_lock.setVisibility(View.GONE);
                    holder.iv_lock.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_lock.setVisibility(View.GONE);
                    holder.tv_lock.setVisibility(View.GONE);
                    holder.iv_lock.setVisibility(View.GONE);
                }
                if (CCAtlasClient.getInstance().getRole() == 0 || CCAtlasClient.getInstance().getRole() == 4) {
                    holder.ll_kick_out.setVisibility(View.VISIBLE);
                    holder.tv_kick_out.setVisibility(View.GONE);
                    holder.iv_kick_out.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_kick_out.setVisibility(View.GONE);
                    holder.tv_kick_out.setVisibility(View.GONE);
                    holder.iv_kick_out.setVisibility(View.GONE);
                }
                // The cup count comes from the client by user id. For example, 3 gives the
                // highlighted cup, green text and "x3", while 0 or less shows a dimmed "x0" beside
                // the default cup set above.
                int num = CCAtlasClient.getInstance().getCupNum(user.getUserId());
                if(num > 0){
                    holder.iv_cup.setImageResource(R.mipmap.user_icon_cup_h);
                    holder.tv_cup_num.setTextColor(0xff3db875);
                    holder.tv_cup_num.setText("x"+num);
                }else{
                    holder.tv_cup_num.setTextColor(0xbbffffff);
                    holder.tv_cup_num.setText("x0");
                }
                // The device status is read by position: char 0 is the camera, char 1 the
                // microphone, and char 2 the microphone as the local user sees it. '1' means on.
                // An empty value or the literal text "null" counts as all on. In a value shorter
                // than 3 characters, each missing char counts as on.
                String str = userSetting.getDeviceStatus();
                boolean isOpenCamera = true;
                boolean isOpenMike = true;
                boolean isMyOpenMike = true;
                if (!TextUtils.isEmpty(str) && !str.equals("null")) {
                    isOpenCamera = str.charAt(0) == '1';
                    isOpenMike = str.length() < 2 || str.charAt(1) == '1';
                    isMyOpenMike = str.length() < 3 || str.charAt(2) == '1';
                }

                // With the device camera on, an allowed video gives the active icon at mic-link
                // status 3 and the idle icon otherwise. Video that is not allowed keeps the off
                // icon from the reset. A camera that is off on the device gets the disabled icon
                // and is not enabled.
                if (isOpenCamera) {
                    //用户允许上麦才去设置
                    if (userSetting.isAllowVideo()) {
                        holder.iv_camera.setImageResource(user.getLianmaiStatus() == 3?R.mipmap.user_icon_camera_h: R.mipmap.user_icon_camera_idle);
                    }
                    holder.iv_camera.setEnabled(true);
                } else {
                    //未开启视频
                    holder.iv_camera.setImageResource(R.mipmap.icon_camera_disable);
                    holder.iv_camera.setEnabled(false);
                }

                // The local user's mic is judged by char 2, and everyone else's by char 1. For
                // example, "110" leaves another user's mic enabled but disables the local user's.
                // If the pusher id is null, equals is false for every row, so each row takes the
                // char 1 test.
                if ((userId.equals(sdkOnUserUserId) && !isMyOpenMike) || (!userId.equals(sdkOnUserUserId) && !isOpenMike)) {
                    //未开启麦克风
                    holder.iv_mic.setImageResource(R.mipmap.icon_mic_disable);
                    holder.iv_mic.setEnabled(false);
                } else {
                    // As with the camera, a mic that is not allowed keeps the off icon from the
                    // reset but stays enabled.
                    if (userSetting.isAllowAudio()) {
                        holder.iv_mic.setImageResource(user.getLianmaiStatus() == 3?R.mipmap.user_icon_mic_h: R.mipmap.user_icon_mic_idle);
                    }
                    holder.iv_mic.setEnabled(true);
                }


                // Mic-link status picks the icon: 0 gives off, 1 the _01 image, 2 or 5 the _02
                // image (the statuses the tap handler answers with the cc_saas_invited toast), and
                // 3 the active image. Any other value keeps the off image from the reset.
                if(user.getLianmaiStatus() == 0){
                    holder.iv_lianmai.setImageResource(R.mipmap.user_icon_lianmai_h_off);
                }else if(user.getLianmaiStatus() == 1){
                    holder.iv_lianmai.setImageResource(R.mipmap.user_icon_lianmai_h_01);
                }

                if(user.getLianmaiStatus() == 2 || user.getLianmaiStatus() == 5){
                    holder.iv_lianmai.setImageResource(R.mipmap.user_icon_lianmai_h_02);
                }

                if(user.getLianmaiStatus() == 3){
                    holder.iv_lianmai.setImageResource(R.mipmap.user_icon_lianmai_h);
                }

                // Once draw permission shows as granted, the lockout entry for this button is
                // cancelled and removed, so the next tap is not refused as too quick. The PPT
                // check below does the same.
                if(userSetting.isAllowDraw()){
                    holder.iv_label.setImageResource(R.mipmap.user_icon_label_h);
                    cancelKeyTimers(holder.ll_label, userId);
                }

                if(userSetting.isAllowPPT()){
                    holder.iv_ppt.setImageResource(R.mipmap.user_icon_ppt_h);
                    cancelKeyTimers(holder.ll_ppt, userId);
                }

                holder.share_iv.setVisibility(View.VISIBLE);
                holder.share_tv.setVisibility(View.GONE);
                // A role 0 user never shows the selected share icon, whatever their flag holds.
                boolean isShare = userSetting.isAllowShare() && !isTeacher(user);
                holder.share_iv.setImageResource(isShare?R.mipmap.user_icon_share_sel_h:R.mipmap.user_icon_share_nor_h);

                if(user.getUserSetting().isSetupTeacher()){
                    holder.iv_lecturer.setImageResource(R.mipmap.user_icon_lecturer_h);
                }

                if(!user.getUserSetting().isAllowChat()){
                    holder.iv_disable.setImageResource(R.mipmap.user_icon_disable_h);
                }
                // Role 0 users and anyone not on mic (status other than 3) get the _d lock image.
                // On-mic users get the locked or unlocked image according to isLock.
                if (isStartCycleLive && (CCAtlasClient.getInstance().getRole() == 0 || CCAtlasClient.getInstance().getRole() == 4)) {
                    if (isTeacher(user)) {
                        holder.iv_lock.setImageResource(R.mipmap.user_icon_lock_d);
                    } else if (isLianmaiing(user)) {
                        if (user.isLock()) {
                            holder.iv_lock.setImageResource(R.mipmap.user_icon_lock_h);
                        } else {
                            holder.iv_lock.setImageResource(R.mipmap.user_icon_lock);
                        }
                    } else {
                        holder.iv_lock.setImageResource(R.mipmap.user_icon_lock_d);
                    }
                }

                // With room groups on, the tag shows the user's group name, or the cc_group_name
                // string when that name is null or empty.
                if (CCAtlasClient.getInstance().getOpenRoomGroup()) {
                    holder.view_user_item_group_tv.setVisibility(View.VISIBLE);
                    String userGroupName = user.getGroupName();
                    if(userGroupName != null && userGroupName.length()>0) {
                        holder.view_user_item_group_tv.setText(userGroupName);
                    } else {
                        holder.view_user_item_group_tv.setText(R.string.cc_group_name);
                    }
                } else {
                    holder.view_user_item_group_tv.setVisibility(View.GONE);
                }
            }

            // The handlers below share one pattern. They return silently for a protected target or
            // when the local role is not 0, and refuse with a toast when the room is not live or
            // this user-and-button key is still locked. Otherwise they start the 3 s lockout
            // before sending the request, so a second tap during the request is refused too.
            holder.iv_cup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTeacher(user)) return;
                    if (!currentRole()) return;
                    if (!isRoomLiving()) return;
                    // The cup key uses the icon's id, not a container's, so clearing it through
                    // cancelKeyTimers needs iv_cup.
                    String key = userId + holder.iv_cup.getId();
                    if (leftTimeMap.containsKey(key)) {
                        Tools.showToast(Tools.getString(R.string.cc_userlist_quick));
                        return;
                    }
                    startCountTime(holder.iv_cup, userId);
                    CCAtlasClient.getInstance().ccSendCupData(userId, user.getUserName());
                }
            });

            holder.ll_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isTeacher(user)) return;
                    if (!currentRole()) return;
                    if (!isRoomLiving())    return;
                    String key = userId + holder.ll_camera.getId();
                    if (leftTimeMap.containsKey(key)) {
                        Tools.showToast(Tools.getString(R.string.cc_userlist_quick));
                        return;
                    }
                    startCountTime(holder.ll_camera, userId);
                    // Sends the inverse of the current flag: allowed video gives
                    // toggleVideo(false, id), and disallowed gives true. The mic handler below
                    // does the same for audio.
                    if(user.getUserSetting().isAllowVideo()){
                        CCAtlasClient.getInstance().toggleVideo(false,userId);
                    }else{
                        CCAtlasClient.getInstance().toggleVideo(true,userId);
                    }
                }
            });

            holder.ll_mic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isTeacher(user)) return;
                    if (!currentRole()) return;
                    if (!isRoomLiving())    return;
                    String key = userId + holder.ll_mic.getId();
                    if (leftTimeMap.containsKey(key)) {
                        Tools.showToast(Tools.getString(R.string.cc_userlist_quick));
                        return;
                    }
                    startCountTime(holder.ll_mic, userId);
                    if(user.getUserSetting().isAllowAudio()){
                        CCAtlasClient.getInstance().toggleAudio(false,userId);
                    }else{
                        CCAtlasClient.getInstance().toggleAudio(true,userId);
                    }
                }
            });

            holder.ll_lianmai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isTeacher(user)) return;
                    if (!currentRole()) return;
                    if (!isRoomLiving())    return;
                    // Statuses 2 and 5 are refused before the key check, so these taps neither
                    // start a lockout nor show the quick-tap toast.
                    if (user.getLianmaiStatus() == 2 || user.getLianmaiStatus() == 5) {
                        HDUtil.showToast(Tools.getString(R.string.cc_saas_invited));
                        return;
                    }
                    String key = userId + holder.ll_lianmai.getId();
                    if (leftTimeMap.containsKey(key)) {
                        Tools.showToast(Tools.getString(R.string.cc_userlist_quick));
                        return;
                    }
                    startCountTime(holder.ll_lianmai, userId);
                    // Status 3 takes the user off the mic, and status 0 or 1 (hand up) brings them
                    // on. Any other value still starts the lockout but sends nothing.
                    if(user.getLianmaiStatus() == 3){
                        downMai(user, userId);
                        return;
                    }
                    if(user.getLianmaiStatus() == 0 || user.getLianmaiStatus() == 1){
                        lianMai(user, userId);
                    }
                }
            });

            holder.ll_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isTeacher(user)) return;
                    // Label, PPT, chat, lock and kick-out also skip role 4 targets; cup, camera,
                    // mic and mic-link do not.
                    if(isASSISTANT(user)) return;
                    if (!currentRole()) return;
                    if (!isRoomLiving())    return;
                    String key = userId + holder.ll_label.getId();
                    if (leftTimeMap.containsKey(key)) {
                        Tools.showToast(Tools.getString(R.string.cc_userlist_quick));
                        return;
                    }
                    startCountTime(holder.ll_label, userId);
                    if(user.getUserSetting().isAllowDraw()) {
                        CCAtlasClient.getInstance().switchAuthUserDraw(false, userId);
                    }else{
                        CCAtlasClient.getInstance().switchAuthUserDraw(true, userId);
                    }
                }
            });

            holder.ll_ppt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isTeacher(user)) return;
                    if(isASSISTANT(user)) return;
                    if (!currentRole()) return;
                    if (!isRoomLiving())    return;
                    String key = userId + holder.ll_ppt.getId();
                    if (leftTimeMap.containsKey(key)) {
                        Tools.showToast(Tools.getString(R.string.cc_userlist_quick));
                        return;
                    }
                    startCountTime(holder.ll_ppt, userId);
                    // Passes the current PPT flag as read, not its inverse, to tiggerOne; the chat
                    // handler below does the same with gagOne.
                    allowPPT(userId, user.getUserSetting().isAllowPPT());
                }
            });

            holder.ll_disable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isTeacher(user)) return;
                    if(isASSISTANT(user)) return;
                    if (!currentRole()) return;
                    if (!isRoomLiving())    return;
                    String key = userId + holder.ll_disable.getId();
                    if (leftTimeMap.containsKey(key)) {
                        Tools.showToast(Tools.getString(R.string.cc_userlist_quick));
                        return;
                    }
                    startCountTime(holder.ll_disable, userId);
                    allowChat(userId, user.getUserSetting().isAllowChat());
                }
            });
            holder.ll_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTeacher(user)) return;
                    if(isASSISTANT(user)) return;
                    if (!currentRole()) return;
                    if (!isRoomLiving()) return;
                    // Only an on-mic user (status 3) can be locked, and other taps return without
                    // a toast or a lockout.
                    if (!isLianmaiing(user)) return;
                    // Keyed on iv_lock's id although the listener sits on ll_lock; the kick-out
                    // handler likewise keys on iv_kick_out.
                    String key = userId + holder.iv_lock.getId();
                    if (leftTimeMap.containsKey(key)) {
                        Tools.showToast(Tools.getString(R.string.cc_userlist_quick));
                        return;
                    }
                    startCountTime(holder.iv_lock, userId);
                    // Requests the inverse of the current lock state; the rows are redrawn only
                    // after the request succeeds.
                    lockUser(userId, !user.isLock());
                }
            });

            holder.ll_kick_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isTeacher(user)) return;
                    if(isASSISTANT(user)) return;
                    // Kick-out does not check that the room is live, so it works before class
                    // starts.
                    if (!currentRole()) return;
                    String key = userId + holder.iv_kick_out.getId();
                    if (leftTimeMap.containsKey(key)) {
                        Tools.showToast(Tools.getString(R.string.cc_userlist_quick));
                        return;
                    }
                    startCountTime(holder.iv_kick_out, userId);
                    // kickOut hands back the client's boolean. The outcome is only logged, and no
                    // toast is shown.
                    if (kickOut(userId)) {
                        Tools.log("移除成功");

                    } else {
                        Tools.log("没有移除权限");
                    }
                }
            });

            // In a big room the cup column is INVISIBLE on every row, header included. This runs
            // after both branches, so it overrides their cup settings.
            if(CCAtlasClient.getInstance().isBigRoom()){
                holder.view_user_item_cup_ll.setVisibility(View.INVISIBLE);
            }else {
                holder.view_user_item_cup_ll.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the first user whose id matches as hand-up and hand-up-again, then rebinds only that
     * row. TextUtils.equals treats two nulls as equal, and when no user matches the list is left
     * untouched.
     */
    public void updateHandUp(String userId) {
        Tools.logw("updateHandUp", "userId=" + userId);
        for(int i = 0; i < mDatas.size(); i++){
            CCUser userViewWrapper = mDatas.get(i);
            if(TextUtils.equals(userViewWrapper.getUserId(), userId)){
                userViewWrapper.setHandup(true);
                userViewWrapper.setHandupAgain(true);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Sets the share flag on the first matching user and rebinds that row, where the share icon
     * reads it.
     */
    public void updateShare(String userId, boolean allowShare) {
        for(int i = 0; i < mDatas.size(); i++){
            CCUser userViewWrapper = mDatas.get(i);
            if(TextUtils.equals(userViewWrapper.getUserId(), userId)){
                userViewWrapper.getUserSetting().setAllowShare(allowShare);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Shows the class-start hint when the room is not live. The return value is read from the
     * client a second time.
     */
    private boolean isRoomLiving() {
        if(!CCAtlasClient.getInstance().isRoomLive()){
            HDUtil.showToast(mContext.getResources().getString(R.string.cc_class_start_tip));
        }
        return CCAtlasClient.getInstance().isRoomLive();
    }

    /**
     * Role 0 is the target that every row control refuses.
     */
    private boolean isTeacher(CCUser viewWrapper) {
        return viewWrapper.getUserRole() == 0;
    }

    private boolean isASSISTANT(CCUser viewWrapper) {
        return viewWrapper.getUserRole() == 4;
    }

    /**
     * Mic-link status 3 counts as on mic. It drives the lock column's icon and whether its tap
     * does anything.
     */
    private boolean isLianmaiing(CCUser wrapper) {
        return wrapper.getLianmaiStatus() == 3;
    }

    /******************ccvideo method********************/
    private void lianMai(CCUser user, String userId){
        // Role 0 or 4 targets go through upMaiForTeacher and others through certainHandup. From
        // the mic-link tap only role 4 reaches this branch, since role 0 is refused there. Success
        // does nothing here, and failure toasts the given description.
        if(user.getUserRole() == 0 || user.getUserRole() == 4) {
            CCAtlasClient.getInstance().upMaiForTeacher(userId, new CCAtlasCallBack<Void>() {
                @Override
                public void onSuccess(Void Void) {

                }

                @Override
                public void onFailure(int code, String desc) {
                    HDUtil.showToast(desc);
                }
            });
        }else{
            CCAtlasClient.getInstance().certainHandup(userId, new CCBarLeyCallBack<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailure(String desc) {
                    HDUtil.showToast(desc);
                }
            });
        }
    }

    private void downMai(CCUser user, String userId){
        // The off-mic counterpart of lianMai: role 0 or 4 goes through downMaiForTeacher and
        // others through kickUserFromSpeak, each with its own callback type. Only failures toast.
        if(user.getUserRole() == 0 || user.getUserRole() == 4) {
            CCAtlasClient.getInstance().downMaiForTeacher(userId, new CCAtlasCallBack<Void>() {
                @Override
                public void onSuccess(Void Void) {

                }

                @Override
                public void onFailure(int code, String desc) {
                    HDUtil.showToast(desc);
                }
            });
        }else{
            CCAtlasClient.getInstance().kickUserFromSpeak(userId, new CCBarLeyCallBack<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }

                @Override
                public void onFailure(String desc) {
                    HDUtil.showToast(desc);
                }
            });
        }
    }

    private void allowPPT(String userId, boolean enble){
        // The flag is forwarded unchanged; the chat wrapper below does the same.
        CCAtlasClient.getInstance().tiggerOne(enble,userId);
    }

    private void allowChat(String userId, boolean enble){
        CCAtlasClient.getInstance().gagOne(enble,userId);
    }

    private boolean kickOut(String userId) {
        // Returns whether the client accepted the removal.
        return CCAtlasClient.getInstance().kickUserFromRoom(userId);
    }

    /******************ui method********************/
    final class RoomUserViewHolder extends BaseViewHolder {

        /**
         * Most columns pair a LinearLayout that takes taps, a TextView label shown on the header
         * row and an ImageView shown on user rows, and onBindViewHolder flips each pair's
         * visibility.
         */
        private TextView view_user_item_group_tv;
        private TextView tv_role;
        private TextView tv_name;
        private ImageView iv_platform;
        private LinearLayout view_user_item_cup_ll;
        private TextView tv_cup;
        private ImageView iv_cup;
        private TextView tv_cup_num;
        private LinearLayout ll_camera;
        private TextView tv_camera;
        private ImageView iv_camera;
        private LinearLayout ll_mic;
        private TextView tv_mic;
        private ImageView iv_mic;

        private LinearLayout ll_lianmai;
        private TextView tv_lianmai;
        private ImageView iv_lianmai;

        private LinearLayout ll_ppt;
        private TextView tv_ppt;
        private ImageView iv_ppt;

        private LinearLayout share_ll;
        private ImageView share_iv;
        private TextView share_tv;

        private LinearLayout ll_label;
        private TextView tv_label;
        private ImageView iv_label;

        private TextView tv_lecturer;
        private ImageView iv_lecturer;

        private LinearLayout ll_disable;
        private TextView tv_disable;
        private ImageView iv_disable;

        private LinearLayout ll_lock;
        private TextView tv_lock;
        private ImageView iv_lock;

        private LinearLayout ll_kick_out;
        private TextView tv_kick_out;
        private ImageView iv_kick_out;

        RoomUserViewHolder(View itemView) {
            // Each view is looked up once per holder, and binding then only changes visibility,
            // images, text and listeners.
            super(itemView);
            view_user_item_group_tv = (TextView) itemView.findViewById(R.id.view_user_item_group_tv);
            tv_role = (TextView) itemView.findViewById(R.id.view_user_item_role_tv);
            tv_name = (TextView) itemView.findViewById(R.id.view_user_item_name_tv);
            iv_platform = (ImageView) itemView.findViewById(R.id.view_user_item_platform_iv);
            view_user_item_cup_ll = (LinearLayout) itemView.findViewById(R.id.view_user_item_cup_ll);
            tv_cup = (TextView) itemView.findViewById(R.id.view_user_item_cup_tv);
            iv_cup = (ImageView) itemView.findViewById(R.id.view_user_item_cup_iv);
            tv_cup_num = (TextView) itemView.findViewById(R.id.view_user_item_cup_num_tv);
            ll_camera = (LinearLayout) itemView.findViewById(R.id.view_user_item_camera_ll);
            tv_camera = (TextView) itemView.findViewById(R.id.view_user_item_camera_tv);
            iv_camera = (ImageView) itemView.findViewById(R.id.view_user_item_camera_iv);
            ll_mic = (LinearLayout) itemView.findViewById(R.id.view_user_item_mic_ll);
            tv_mic = (TextView) itemView.findViewById(R.id.view_user_item_mic_tv);
            iv_mic = (ImageView) itemView.findViewById(R.id.view_user_item_mic_iv);

            ll_lianmai = (LinearLayout) itemView.findViewById(R.id.view_user_item_lianmai_ll);
            tv_lianmai = (TextView) itemView.findViewById(R.id.view_user_item_lianmai_tv);
            iv_lianmai = (ImageView) itemView.findViewById(R.id.view_user_item_lianmai_iv);

            ll_ppt = (LinearLayout) itemView.findViewById(R.id.view_user_item_ppt_ll);
            tv_ppt = (TextView) itemView.findViewById(R.id.view_user_item_ppt_tv);
            iv_ppt = (ImageView) itemView.findViewById(R.id.view_user_item_ppt_iv);

            share_ll = (LinearLayout) itemView.findViewById(R.id.view_user_item_share_ll);
            share_iv = (ImageView) itemView.findViewById(R.id.view_user_item_share_iv);
            share_tv = (TextView) itemView.findViewById(R.id.view_user_item_share_tv);

            ll_label = (LinearLayout) itemView.findViewById(R.id.view_user_item_label_ll);
            tv_label = (TextView) itemView.findViewById(R.id.view_user_item_label_tv);
            iv_label = (ImageView) itemView.findViewById(R.id.view_user_item_label_iv);

            tv_lecturer = (TextView) itemView.findViewById(R.id.view_user_item_lecturer_tv);
            iv_lecturer = (ImageView) itemView.findViewById(R.id.view_user_item_lecturer_iv);

            ll_disable = (LinearLayout) itemView.findViewById(R.id.view_user_item_disable_ll);
            tv_disable = (TextView) itemView.findViewById(R.id.view_user_item_disable_tv);
            iv_disable = (ImageView) itemView.findViewById(R.id.view_user_item_disable_iv);
            ll_lock = (LinearLayout) itemView.findViewById(R.id.view_user_item_lock_ll);
            tv_lock = (TextView) itemView.findViewById(R.id.view_user_item_lock_tv);
            iv_lock = (ImageView) itemView.findViewById(R.id.view_user_item_lock_iv);
            ll_kick_out = (LinearLayout) itemView.findViewById(R.id.view_user_item_kick_out_ll);
            tv_kick_out = (TextView) itemView.findViewById(R.id.view_user_item_kick_out_tv);
            iv_kick_out = (ImageView) itemView.findViewById(R.id.view_user_item_kick_out_iv);
        }
    }

    public void startHandUp() {

    }

    /**
     * Starts a 3 s countdown with 1 s ticks for this user and view, cancelling any running one for
     * the same key first so two timers never share a key. Its finish removes the key, so a tap at
     * 0 s blocks further taps until about 3 s. The view is handed to CountDownUtil as well.
     */
    public void startCountTime(View view, String userId) {
        final String key = userId + view.getId();
        cancelKeyTimers(view, userId);
        CountDownUtil countDownUtil = new CountDownUtil(3000L, 1000L, view, new CountDownUtil.CountDownListener() {
            @Override
            public void onFinish() {
                leftTimeMap.remove(key);
            }
        });
        countDownUtil.start();
        leftTimeMap.put(key, countDownUtil);
    }

    /**
     * Cancels and drops the lockout for this user and view id, and does nothing when no timer
     * exists. It must be given the same view the lockout was started with, because the key uses
     * that view's id.
     */
    public void cancelKeyTimers(View view, String userId) {
        String key = userId + view.getId();
        CountDownUtil countDownUtil = leftTimeMap.get(key);
        if (countDownUtil != null) {
            countDownUtil.cancel();
            leftTimeMap.remove(key);
        }
    }

    public void replyClickState(View view, String userId) {
        // Ends any lockout early, then passes true to HDUtil.setClickStatus for the view.
        cancelKeyTimers(view, userId);
        HDUtil.setClickStatus(view, true);
    }

    public void cancelAllTimers() {
        // Cancels each running lockout and ignores a failure from any one so the rest are still
        // cancelled, then empties the map.
        Iterator iterator = leftTimeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            try {
                ((CountDownUtil) ((Map.Entry) iterator.next()).getValue()).cancel();
            } catch (Exception e) {
            }
        }
        leftTimeMap.clear();
    }

    public void setRole(int role) {
        // Only stores the value for currentRole; no rows are redrawn.
        this.role = role;
    }

    private boolean currentRole() {
        // Any role other than 0 makes every row handler return at this check without feedback.
        return role == 0;
    }

    public void releaseData() {
        // The null token makes removeCallbacksAndMessages drop every pending callback and message
        // on mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void lockUser(String userId, final boolean isLock) {
        // Builds a CCSpeakForbidRotateRequest for this user in the current room with the target
        // lock state. On success every row is rebound so the lock icons are redrawn, and on
        // failure the message is toasted.
        String roomId = CCAtlasClient.getInstance().getRoomId();
        new CCSpeakForbidRotateRequest(userId, roomId, isLock, new CCRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                HDUtil.showToast(msg);
            }
        });
    }

    public void setCycleLiveStats(boolean b) {
        // Only stores the flag. The lock column changes on the next bind, so a refresh has to
        // follow for it to show.
        isStartCycleLive=b;
    }
}
