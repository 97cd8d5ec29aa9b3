/*
 * Base activity for a live classroom room: it reads room credentials from the launching Intent,
 * sets up a full-screen window, and registers watchers for network loss and system setting
 * changes. It then registers a large set of listeners with the CCAtlasClient singleton and joins
 * the room. Every SDK callback is wrapped in a MyEBEvent carrying an integer code and payload,
 * posted to the UI thread, and handed to the subclass through onInteractEvent. While the activity
 * lives, a timer polls the online user count. onDestroy undoes this in reverse: it unregisters the
 * watchers, stops the timer, leaves the room, lets the subclass release its views, and drops the
 * listener fields.
 */
package com.bokecc.room.drag.view.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bokecc.common.utils.NetWorkStateReceiver;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CCDevicesStatusUploadRequest;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.ChatEntity;
import com.bokecc.room.drag.model.MyEBEvent;
import com.bokecc.room.drag.view.dialog.CCCommonDialog;
import com.bokecc.room.drag.view.dialog.CCUpdateDialog;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.Ballot;
import com.bokecc.sskt.base.bean.BallotResult;
import com.bokecc.sskt.base.bean.BrainStom;
import com.bokecc.sskt.base.bean.CCCountClassOverInfo;
import com.bokecc.sskt.base.bean.CCDiceInfo;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCPublicStream;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.CCVersionInfo;
import com.bokecc.sskt.base.bean.ChatMsg;
import com.bokecc.sskt.base.bean.Count;
import com.bokecc.sskt.base.bean.NamedInfo;
import com.bokecc.sskt.base.bean.NamedResult;
import com.bokecc.sskt.base.bean.SendReward;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.bean.Vote;
import com.bokecc.sskt.base.bean.VoteResult;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.CCChatListener;
import com.bokecc.sskt.base.callback.IMServerListener;
import com.bokecc.sskt.base.callback.OnAnswerNamedListener;
import com.bokecc.sskt.base.callback.OnAtlasServerListener;
import com.bokecc.sskt.base.callback.OnBallotListener;
import com.bokecc.sskt.base.callback.OnBrainStomListener;
import com.bokecc.sskt.base.callback.OnClassStatusListener;
import com.bokecc.sskt.base.callback.OnDomSyncListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherIsDrawListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherListener;
import com.bokecc.sskt.base.callback.OnFollowUpdateListener;
import com.bokecc.sskt.base.callback.OnInterWramMediaListener;
import com.bokecc.sskt.base.callback.OnInterludeMediaListener;
import com.bokecc.sskt.base.callback.OnLockListener;
import com.bokecc.sskt.base.callback.OnMediaListener;
import com.bokecc.sskt.base.callback.OnMediaModeUpdateListener;
import com.bokecc.sskt.base.callback.OnMediaSyncListener;
import com.bokecc.sskt.base.callback.OnNotifyMaiStatusLisnter;
import com.bokecc.sskt.base.callback.OnNotifyStreamListener;
import com.bokecc.sskt.base.callback.OnOperationDocListener;
import com.bokecc.sskt.base.callback.OnPPTTriggerListener;
import com.bokecc.sskt.base.callback.OnPublishStreamErrListener;
import com.bokecc.sskt.base.callback.OnReceiveNamedListener;
import com.bokecc.sskt.base.callback.OnRecivePublishError;
import com.bokecc.sskt.base.callback.OnRollCallListener;
import com.bokecc.sskt.base.callback.OnRoomTimerListener;
import com.bokecc.sskt.base.callback.OnSendCupListener;
import com.bokecc.sskt.base.callback.OnSendFlowerListener;
import com.bokecc.sskt.base.callback.OnServerListener;
import com.bokecc.sskt.base.callback.OnStartNamedListener;
import com.bokecc.sskt.base.callback.OnStreamStatsListener;
import com.bokecc.sskt.base.callback.OnSwitchOperateListener;
import com.bokecc.sskt.base.callback.OnSwitchSpeak;
import com.bokecc.sskt.base.callback.OnTalkerAudioStatusListener;
import com.bokecc.sskt.base.callback.OnTeacherDownListener;
import com.bokecc.sskt.base.callback.OnTeacherGoListener;
import com.bokecc.sskt.base.callback.OnTemplateTypeUpdateListener;
import com.bokecc.sskt.base.callback.OnUserCountUpdateListener;
import com.bokecc.sskt.base.callback.OnVideoControlListener;
import com.bokecc.sskt.base.common.dialog.CustomTextViewDialog;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.listener.CCAudienceUserListener;
import com.bokecc.sskt.base.listener.CCDomSyncBackupListener;
import com.bokecc.sskt.base.listener.CCInteractListener;
import com.bokecc.stream.bean.CCStreamQuality;
import com.bokecc.stream.bean.CCStreamSoundLevelInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply the layout (initView), post-join setup (initData), view teardown
 * (releaseViewData), the two exit paths (exitRoom, forceExit) and the handler for every room event
 * (onInteractEvent). The base class decides when each of these is called.
 */
public abstract class CCRoomActivity extends CCBaseActivity {

    /**
     * 开启直播 action
     */
    public final static String ACTION_START_LIVE = "start_live_action";

    /**
     * 断开直播 action
     */
    public final static String ACTION_END_LIVE = "end_live_action";

    /**
     * 直播是否开始 key
     */
    public final static String isLiveStart = "is_live_start";

    /**
     * 观看直播 action
     */
    public final static String ACTION_JOIN_LIVE = "join_live_action";

    /**
     * 离开直播 action
     */
    public final static String ACTION_LEAVE_LIVE = "leave_live_action";

    /**
     * Intent extra key for the play URL; getBundle copies its value into mAppPlayUrl, which stays
     * null when the launcher does not supply it.
     */
    public final static String app_playurl = "app_playurl";

    /**
     * ROOM ID
     */
    public static final String RoomIdKey = "RoomIdKey";
    /**
     * 账号ID
     */
    public static final String UserAccountKey = "UserAccountKey";
    /**
     * 区域码
     */
    public static final String AreaCodeKey = "AreaCodeKey";
    /**
     * 口令
     */
    public static final String SeesionidKey = "SeesionidKey";

    /**
     * Intent extra key for the layout mode; getBundle reads it into roomType with a default of 0
     * when the extra is absent.
     */
    public static final String KeyLayoutMode = "KeyLayoutMode";

    /**
     * Layout mode taken from the launching Intent. It is 0 unless the caller put an int under
     * KeyLayoutMode.
     */
    protected int roomType;
    private static final String TAG = "CCRoomActivity";

    /**
     * AppPlayUrl
     */
    protected String mAppPlayUrl;

    /**
     * Package name constant exposed to subclasses; nothing in this class reads it.
     */
    protected static final String demoPkgName = "com.bokecc.ccsskt.example";

    /**
     * Intent extra key under which the launcher passes a byte-array license, copied into
     * mBleLicense.
     */
    public final static String BleLicenseKey = "CCBleLicense";


    /**
     * Room credentials read once in getBundle and passed unchanged to join and the device-status
     * request. Any of them is null if the Intent lacks that extra.
     */
    private String mRoomid, mAccountId, mAreaCode, mSeesionid;
    /**
     * Milliseconds of uptime between starting join and its success callback. It stays 0 until join
     * succeeds.
     */
    protected long joinDuration;

    /**
     * Once true, the next user-count timer tick cancels polling instead of querying, so subclasses
     * set it to stop the loop.
     */
    protected boolean isKick = false;
    /**
     * Presenter stream id slot for subclasses; it starts as null and is not assigned in this
     * class.
     */
    protected String persenterStremId = null;

    /**
     * Static, so it is shared by every instance of every subclass and survives across activity
     * instances within the process. It starts at 1.
     */
    protected static int sClassDirection = 1;
    /**
     * Used for the in-process ACTION_* broadcasts. onDestroy sets it to null so a join success
     * arriving after destruction skips its broadcast.
     */
    protected LocalBroadcastManager broadcastManager;
    /**
     * Set in initSdk from the CCAtlasClient singleton. It must be non-null before
     * initRoomListener, join and the timer run.
     */
    protected CCAtlasClient mCCAtlasClient;

    /**
     * Connectivity receiver. It is registered in onCreate and both detached and unregistered in
     * onDestroy.
     */
    public NetWorkStateReceiver mNetWorkStateReceiver;

    /**
     * The timer and its task are created together in loopUserCount and cleared together in
     * cancelUserCount. The timer being null is the signal that polling has stopped.
     */
    private Timer mUserCountTimer;
    private TimerTask mTimerTask;
    /**
     * License bytes from the launching Intent. This is null when the extra is missing.
     */
    protected byte[] mBleLicense;

    /**
     * The order of steps matters. Credentials are read before anything else uses them, and
     * listeners are registered before join so callbacks fired during joining are caught. initView
     * runs before join so initData in the success callback finds the views built. Polling starts
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getBundle();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Window flags and the no-title feature are applied before super.onCreate. Android only
        // accepts requestWindowFeature before window content is added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The audio manager is created before the volume observer is registered, so onVolumeChange
        // overrides can use it.
        initAudioManager();
        registerVolumeChangeReceiver();
        registerNetworkStateReceiver();
        // initSdk must precede initRoomListener, because the listener registration dereferences
        // mCCAtlasClient.
        initSdk();
        initRoomListener();
        initView();
        // join is asynchronous: it returns after starting the request, and initData runs later
        // from its success callback.
        join(); //加入直播
        loopUserCount();
    }

    /**
     * Copies every launch parameter into fields in one pass. String extras that are missing become
     * null, the layout mode falls back to 0, and a missing license leaves mBleLicense null.
     */
    private void getBundle() {
        Intent intent = getIntent();
        mRoomid = intent.getStringExtra(RoomIdKey);
        mAccountId = intent.getStringExtra(UserAccountKey);
        mAreaCode = intent.getStringExtra(AreaCodeKey);
        mSeesionid = intent.getStringExtra(SeesionidKey);
        roomType = intent.getIntExtra(KeyLayoutMode, 0);

        mAppPlayUrl = intent.getStringExtra(app_playurl);

        mBleLicense = intent.getByteArrayExtra(BleLicenseKey);
    }

    /**
     * System audio service, fetched lazily once in initAudioManager.
     */
    private AudioManager audioManager;
    /**
     * Observer on system settings; it is registered in onCreate and unregistered in onDestroy when
     * non-null.
     */
    private SettingsContentObserver mSettingsContentObserver;

    /**
     * 断网监听
     **/
    private void registerNetworkStateReceiver() {
        // Reuses an existing receiver if one was already assigned, so a second call registers the
        // same instance rather than creating another.
        if (mNetWorkStateReceiver == null)
            mNetWorkStateReceiver = new NetWorkStateReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(mNetWorkStateReceiver, mFilter);
        // When the receiver reports that its disconnect timer expired, the no-network exit dialog
        // is offered. Its only button leads to forceExit.
        mNetWorkStateReceiver.setOnTimerConnectoListener(new NetWorkStateReceiver.OnTimerConnectoListener() {

            @Override
            public void onTimerDisConnected() {
                // Posted through runOnUiThread so the dialog is built on the main thread whatever
                // thread delivers the callback. Any exception is passed to Tools.handleException
                // instead of crashing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showExitDialogOneBtn(Tools.getString(R.string.cc_saas_no_net));
                        } catch (Exception e) {
                            Tools.handleException(e);
                        }
                    }
                });
            }
        });

    }

    /**
     * Looks up the audio service only the first time; later calls keep the cached instance.
     */
    private void initAudioManager() {
        if (audioManager == null) audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Observes every URI under Settings.System because notifyForDescendants is true, so any system
     * setting change, volume among them, ends in onVolumeChange. The Handler is created on the
     * main thread during onCreate, so onChange is delivered there.
     */
    private void registerVolumeChangeReceiver() {
        mSettingsContentObserver = new SettingsContentObserver( this,new Handler());
        // Registered on the application context's resolver, which outlives the activity. That is
        // why onDestroy must unregister it, or the inner observer keeps this activity reachable.
        this.getApplicationContext().getContentResolver().
                registerContentObserver(
                        Settings.System.CONTENT_URI, true,
                        mSettingsContentObserver );
    }

    private void unregisterVolumeChangeReceiver() {
        this.getApplicationContext().getContentResolver().
                unregisterContentObserver(mSettingsContentObserver);
    }

    /**
     * Hook for subclasses, called from the observer on each settings change. The base
     * implementation does nothing. selfChange is the flag ContentObserver passes through.
     */
    protected void onVolumeChange(boolean selfChange){

    }

    /**
     * Non-static inner class, so it holds a reference to the enclosing activity and can call
     * onVolumeChange directly.
     */
    public class SettingsContentObserver extends ContentObserver {
        Context context;

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context=c;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        /**
         * Forwards each notification to the activity hook after the default handling.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onVolumeChange(selfChange);
        }
    }

    /**
     * Caches the SDK singleton; every listener registration and SDK call in this class goes
     * through this field.
     */
    private void initSdk() {
        mCCAtlasClient = CCAtlasClient.getInstance();
    }

    /**
     * 加入房间
     */
    private void join() {
        // Shows the loading indicator before starting the request and dismisses it in both
        // callbacks. An exception thrown while starting the join is only printed, which leaves the
        // loading indicator showing.
        try {
            showLoading();
            // uptimeMillis is monotonic and ignores wall-clock changes. For example, a start at
            // 10000 and a success at 11250 give joinDuration = 1250 ms.
            final long startTime = SystemClock.uptimeMillis();
            CCAtlasClient.getInstance().join(mRoomid, mSeesionid, mAccountId, mAreaCode,
                    new CCAtlasCallBack<CCInteractBean>() {

                        @Override
                        public void onSuccess(CCInteractBean interactResub) {
                            // Tells other in-process components that the room was joined. The
                            // isLiveStart extra is true only when the reported live status equals
                            // 1.
                            Intent intent = new Intent(ACTION_JOIN_LIVE);
                            intent.putExtra(isLiveStart, interactResub.getLiveStatus() == 1);
                            // broadcastManager is null after onDestroy, so a success that arrives
                            // late skips the broadcast instead of throwing.
                            if (broadcastManager != null) {
                                broadcastManager.sendBroadcast(intent);
                            }
                            joinDuration = SystemClock.uptimeMillis() - startTime;
                            // initData runs on join success before any version check. Subclasses
                            // can rely on the room being joined there.
                            initData();

                            dismissLoading();
                            final CCVersionInfo versionInfo = interactResub.getVersionInfo();
                            // A version check value of 2 offers an update while keeping the room
                            // open. Its button returns result code 2 with the version info and
                            // leaves through forceExit.
                            if (versionInfo != null && versionInfo.getVersionCheck() == 2) {
                                CCUpdateDialog cCUpdateDialog = new CCUpdateDialog();
                                cCUpdateDialog.setArguments(cCUpdateDialog.getBundleForOneButton(Tools.getString(R.string.cc_saas_update),
                                        versionInfo.getUpdateDesc(), true, true));
                                cCUpdateDialog.setOneBtnListener(new CCUpdateDialog.IDialogOneBtnListener() {
                                    @Override
                                    public void clickButton() {
                                        // The result Intent carries the server's CCVersionInfo
                                        // under "versionInfo" so the launching screen can act on
                                        // the update.
                                        Intent intent = new Intent();
                                        intent.putExtra("versionInfo", versionInfo);
                                        setResult(2, intent);
                                        forceExit();
                                    }
                                });
                                // Shown on mContext cast to this activity type, so mContext must
                                // be this room activity.
                                cCUpdateDialog.show((CCRoomActivity) mContext);
                            }
                            // 检查权限
                            checkActivityPermission();

                        }

                        // Failure code 8004 is treated as a required update. Any other code only
                        // shows errMsg as a toast and leaves the activity open.
                        @Override
                        public void onFailure(int code, final String errMsg) {
                            dismissLoading();
                            //部分有强制更新
                            if (code == 8004) {
                                // The dialog text is the server's error message; the two false
                                // flags differ from the true, true used in the success-path update
                                // dialog.
                                CCUpdateDialog cCUpdateDialog = new CCUpdateDialog();
                                cCUpdateDialog.setArguments(cCUpdateDialog.getBundleForOneButton(Tools.getString(R.string.cc_saas_update),
                                        errMsg, false, false));
                                cCUpdateDialog.setOneBtnListener(new CCUpdateDialog.IDialogOneBtnListener() {
                                    @Override
                                    public void clickButton() {
                                        // Builds a version object locally because a failed join
                                        // returns none. It uses version check 1 and errMsg as the
                                        // description, returned with result code 1, so the
                                        // launcher can tell this case from the code-2 path.
                                        CCVersionInfo versionInfo = new CCVersionInfo();
                                        versionInfo.setVersionCheck(1);
                                        versionInfo.setUpdateDesc(errMsg);
                                        Intent intent = new Intent();
                                        intent.putExtra("versionInfo", versionInfo);
                                        setResult(1, intent);
                                        forceExit();
                                    }
                                });
                                cCUpdateDialog.show((CCRoomActivity) mContext);
                            } else {
                                HDUtil.showToast(errMsg);
                            }
                        }
                    });
        } catch (Exception e) {
            // join 失败
            e.printStackTrace();
        }
    }

    /**
     * Called once, on join success, after the join broadcast and before the version dialog and
     * permission report.
     */
    protected abstract void initData();

    /**
     * Called from onDestroy after the room has been left and before the listener fields are
     * cleared.
     */
    protected abstract void releaseViewData();


    /**
     * Reports camera and microphone permission state after a successful join. Below API 23
     * permissions are granted at install, so both flags stay true.
     */
    private void checkActivityPermission() {
        // 6.0以上的Android系统检查运行时权限
        boolean camera = true;
        boolean voice = true;

        // checkSelfPermission returns -1 (PERMISSION_DENIED) for a missing permission. Each denial
        // also uploads an error event, with code 130 for the camera and 131 for the microphone.
        if (Build.VERSION.SDK_INT >= 23) {
            // 检查该权限是否已经获取
            int cameraPermissionCode = checkSelfPermission("android.permission.CAMERA");
            int voicePermissionCode = checkSelfPermission("android.permission.RECORD_AUDIO");

            // 未获取权限时上报错误事件
            if (cameraPermissionCode == -1) {
                camera = false;
                mCCAtlasClient.errorEventUpload(0, 130, Tools.getString(R.string.cc_pan_no_camera), "");
            }

            if (voicePermissionCode == -1) {
                voice = false;
                mCCAtlasClient.errorEventUpload(0, 131, Tools.getString(R.string.cc_pan_no_voice), "");
            }
        }
        // The status string is the camera digit followed by two microphone digits. For example,
        // camera granted and microphone denied give "1" + "00" = "100"; both granted give "111";
        // both denied give "000".
        String permissionCode;
        String cameraFlag;
        permissionCode = voice ? "11" : "00";
        cameraFlag = camera ? "1" : "0";
        // The request is built with the room id, this user's pusher id and role, the tag
        // "device_status" and the three-digit status. Both callbacks are empty, so the outcome
        // does not affect the room.
        CCDevicesStatusUploadRequest cCAudioUploadRequest = new CCDevicesStatusUploadRequest(mRoomid, mCCAtlasClient.getUserIdInPusher(),mCCAtlasClient.getRole(), "device_status", cameraFlag+permissionCode, new CCRequestCallback<String>() {
            @Override
            public void onSuccess(String tag) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        } );
    }

    /**
     * Polls the user count from a background Timer thread. The count arrives through
     * mUserCountUpdateListener, not as a return value.
     */
    private void loopUserCount() {

        mUserCountTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // cancelUserCount sets the timer to null, so a tick already queued when polling
                // stops returns without querying.
                if (mUserCountTimer == null) return;
                // After a kick the task stops its own timer from inside run. Timer allows cancel
                // from its own task, and no further ticks follow.
                if (!isKick) {
                    mCCAtlasClient.getUserCount();
                } else {
                    cancelUserCount();
                }
            }
        };

        // The first query runs 500 ms after scheduling, then every 3000 ms: at 0.5 s, 3.5 s, 6.5 s
        // and so on.
        mUserCountTimer.schedule(mTimerTask, 500, 3000);
    }

    /**
     * Safe to call twice: the null check makes the second call a no-op. It is reached both from
     * the timer thread on kick and from onDestroy.
     */
    private void cancelUserCount() {
        if (mUserCountTimer != null) {
            mUserCountTimer.cancel();
            mUserCountTimer = null;
            mTimerTask.cancel(); // 将原任务从队列中移除
            mTimerTask = null;
        }
    }

    /**
     * Only logs the key press; all handling is left to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Tools.log("onKeyDown", "======interCutVideo==" + false);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Teardown runs inside one try block, so an exception skips the remaining steps but
     * super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        // Cleared first so any join callback arriving during or after teardown skips its
        // broadcast.
        broadcastManager = null;
        try {
            // The listener is detached before unregistering so a pending disconnect timer cannot
            // open the exit dialog on a dying activity.
            if (mNetWorkStateReceiver != null) {
                mNetWorkStateReceiver.clearListener();
                unregisterReceiver(mNetWorkStateReceiver);
            }
            //解注册
            if (mSettingsContentObserver != null) {
                unregisterVolumeChangeReceiver();
            }
            // Polling stops before leave so no getUserCount call is made after leaving the room.
            cancelUserCount();
            // Leaves the room through the SDK; the subclass releases its views only after this.
            mCCAtlasClient.leave(null);//退出并释放所有资源
            releaseViewData();
            // Runs last so the fields are cleared only after leave and releaseViewData.
            cancelAllListener();
        } catch (Exception e) {
            Tools.handleException(e);
        }
        super.onDestroy();
    }

    /**
     * 退出Dialog
     **/
    protected void showExitDialog(String msg) {
        // Two-button confirm dialog. Only the right button acts: it broadcasts ACTION_LEAVE_LIVE
        // and then calls exitRoom. The left button has an empty handler.
        CCCommonDialog cCCommonDialog = new CCCommonDialog();
        cCCommonDialog.setArguments(cCCommonDialog.getBundle(msg));
        cCCommonDialog.setDialogControlListener(new CCCommonDialog.IDialogControlListener() {
            @Override
            public void clickRightBtn() {
                // Uses broadcastManager without a null check, so this path relies on the activity
                // not having been destroyed.
                Intent intent = new Intent(ACTION_LEAVE_LIVE);
                broadcastManager.sendBroadcast(intent);
                exitRoom();
            }

            @Override
            public void clickLeftBtn() {

            }
        });
        cCCommonDialog.show(this);
    }

    /**
     * 断网IDialog
     **/
    protected void showExitDialogOneBtn(String msg) {
        // Single-button dialog used for network loss. Its only button goes through forceExit, not
        // exitRoom, and the two-button callbacks are empty.
        CustomTextViewDialog customTextViewDialog = new CustomTextViewDialog(this);
        customTextViewDialog.setMessage(msg);
        customTextViewDialog.setBtn(R.string.cc_saas_affirm, new CustomTextViewDialog.CustomClickListener() {
            @Override
            public void onRightClickListener() {
            }

            @Override
            public void onLeftClickListener() {

            }

            @Override
            public void onOneBtnClickListener() {
                forceExit();
            }
        });


    }

    /**
     * 退出房间
     */
    protected abstract void exitRoom();

    /**
     * 被动退出，不用再次退出房间
     */
    protected abstract void forceExit();

    /**
     * Every SDK callback funnels through here. The event is re-posted with runOnUiThread so
     * onInteractEvent always runs on the main thread, whatever thread the SDK used.
     */
    private void handleEvent(MyEBEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onInteractEvent(event);
            }
        });
    }

    /**
     * Receives each MyEBEvent on the main thread; subclasses branch on the event's integer code
     * and read the payload that matches it.
     */
    protected abstract void onInteractEvent(MyEBEvent mMyEBEvent);

    /**
     * Builds the room UI; it is called in onCreate before join, so views exist by the time
     * initData runs.
     */
    protected abstract void initView();

    /******************* 房间监听 *******************/

    private OnServerListener mServerDisconnectListener = new OnServerListener() {
        // A connect produces an event for the subclass, while reconnect progress only shows
        // toasts.
        @Override
        public void onConnect() {
            handleEvent(new MyEBEvent(4150));
        }

        @Override
        public void onReconnect() {
            toastOnUiThread(getString(R.string.cc_class_network_connected));
        }

        @Override
        public void onReconnecting() {
            toastOnUiThread(getString(R.string.cc_class_network_connecting));
        }

        // A failed reconnect does both: a toast for the user and an event so the subclass can
        // react.
        @Override
        public void onReconnectFailed() {
            toastOnUiThread(getString(R.string.cc_class_network_disconnected));
            handleEvent(new MyEBEvent(4120));
        }

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onDisconnect(int i) {
        }
    };
    /**
     * Forwards document-operation callbacks as events, keeping the file or user id and the open
     * flag together in one event.
     */
    private OnOperationDocListener mOperationDocListener = new OnOperationDocListener() {

        @Override
        public void onAuth(String fileId, boolean open) {
            Tools.log( "userid :" + fileId + " , authDraw:" + open);
            handleEvent(new MyEBEvent(4228, fileId, open));
        }

        // Ignores status changes for other users. Only an id equal to this client's pusher id
        // becomes an event.
        @Override
        public void onSetTeacherStatus(String userId, boolean open) {
            if (!TextUtils.equals(userId, CCAtlasClient.getInstance().getUserIdInPusher()))
                return;
            handleEvent(new MyEBEvent(4229, userId, open));
        }

        @Override
        public void onPPTTigger(String action, boolean open) {
            handleEvent(new MyEBEvent(4230, action, open));
        }
    };

    /**
     * IM connection changes only show toasts and create no events; a first IM connect does
     * nothing.
     */
    private IMServerListener mIMServerDisconnectListener = new IMServerListener() {


        @Override
        public void onIMConnect() {

        }

        @Override
        public void onIMReconnect() {
            toastOnUiThread(getString(R.string.cc_class_network_im_connected));
        }

        @Override
        public void onIMReconnecting() {
            toastOnUiThread(getString(R.string.cc_class_network_im_connecting));
        }

        @Override
        public void onIMDisconnect() {
            toastOnUiThread(getString(R.string.cc_class_network_im_disconnected));
        }
    };
    /**
     * Converts each chat message into a ChatEntity built from the sender's id, name and role plus
     * the message type, text and time. It is posted with isMe so the subclass can tell its own
     * messages apart.
     */
    private CCChatListener mChatListener = new CCChatListener() {
        @Override
        public void onReceived(CCUser user, ChatMsg msg, boolean isMe) {
            msg.getFilterChat();
            ChatEntity chatMsg = new ChatEntity();
            chatMsg.setType(msg.getType());
            chatMsg.setUserId(user.getUserId());
            chatMsg.setUserName(user.getUserName());
            chatMsg.setMsg(msg.getMsg());
            chatMsg.setTime(msg.getTime());
            chatMsg.setSelf(isMe);
            chatMsg.setUserRole(user.getUserRole());

            handleEvent(new MyEBEvent(4096, chatMsg, isMe));
        }

        @Override
        public void onError(String errorMsg) {
            // Chat errors use event code 1 with the error text as the payload.
            handleEvent(new MyEBEvent(1, errorMsg));
        }

        @Override
        public void onChatGagOne(String userid, boolean chatGag) {
            handleEvent(new MyEBEvent(4099, userid, chatGag));
        }

        @Override
        public void onChatGagAll(boolean chatGag) {
            handleEvent(new MyEBEvent(4100, chatGag));
        }
    };

    /**
     * Handles hand raising, user data updates, groups, speaking rotation, audio permission, dice,
     * class-over notices and practice. Roll-call, vote, brainstorm, timer and reward callbacks in
     * this listener are left empty; their data reaches subclasses through the separate listeners
     * below.
     */
    private CCInteractListener interactListener = new CCInteractListener() {

        public void AnswerRollCallListener(String answerid) {

        }

        public void raiseHands(String userid) {
            handleEvent(new MyEBEvent(4209, userid));
        }

        @Override
        public void sendVote(Ballot mBallot) {
        }

        public void RollCallListListener(NamedResult mStartNamedResult) {

        }

        public void StartRollCallListener(NamedInfo mStartNamedInfo) {

        }


        public void endVote(BallotResult mBallotResult) {
        }


        public void sendBrainstom(BrainStom mBrainStom) {
        }


        public void endBrainstom(String mBrainStomId) {
        }


        public void startanswerlistener(Vote mVote) {
        }


        public void answerresultlistener(VoteResult voteResult) {
        }


        public void stopanswerlister(String voteId) {
        }

        @Override
        public void updateUserData() {
            handleEvent(new MyEBEvent(4210));
        }

        @Override
        public void roomGroup(int groupId) {
            handleEvent(new MyEBEvent(4240, groupId));
        }

        @Override
        public void roomtimerlistener(long[] mLongs) {

        }

        @Override
        public void cup(SendReward reward) {

        }

        @Override
        public void flower(SendReward reward) {

        }

        @Override
        public void speakRotate(int second) {
            handleEvent(new MyEBEvent(4243, second));
        }

        @Override
        public void onAllowAudio(boolean allow) {
            handleEvent(new MyEBEvent(4244, allow));
        }

        @Override
        public void onDiceStart(CCDiceInfo ccDice) {
            handleEvent(new MyEBEvent(4245, ccDice));
        }

        @Override
        public void onDiceResult(CCDiceInfo ccDice) {
            handleEvent(new MyEBEvent(4246, ccDice));
        }

        @Override
        public void classOverTip(CCCountClassOverInfo info) {
            handleEvent(new MyEBEvent(4247, info));
        }

        @Override
        public void practice(int action, String id, int retryTime) {
            // Posts the action, id and retry time together as one event, in the order received.
            handleEvent(new MyEBEvent(4232, action, id, retryTime));
        }

        @Override
        public void practiceSub(String practiceId, String subId) {
            handleEvent(new MyEBEvent(4233, practiceId, subId));
        }
    };

    /**
     * Audience callbacks carry no data, except the user number, which forwards the Count object.
     */
    private CCAudienceUserListener audienceUserListener = new CCAudienceUserListener() {
        @Override
        public void audienceUserChange() {
            handleEvent(new MyEBEvent(4354));
        }

        @Override
        public void audienceUserNumber(Count count) {
            handleEvent(new MyEBEvent(4355, count));
        }

        @Override
        public void changeToTalk() {
            handleEvent(new MyEBEvent(4352));
        }

        @Override
        public void changeToAuLow() {
            handleEvent(new MyEBEvent(4353));
        }
    };

    /**
     * Receives the replies to the timer's getUserCount polling. The online and follow counts
     * travel together in one event.
     */
    private OnUserCountUpdateListener mUserCountUpdateListener = new OnUserCountUpdateListener() {

        @Override
        public void onUpdate(int onlineCount, int followCount) {
            handleEvent(new MyEBEvent(4097, onlineCount, followCount));
        }
    };
    /**
     * Audio and video callbacks keep the user id and both flags in one event. Screen share and
     * camera angle have their own codes.
     */
    private OnMediaListener mAudioListener = new OnMediaListener() {
        @Override
        public void onAudio(String userid, boolean status, boolean speck) {
            handleEvent(new MyEBEvent(4133, userid, status, speck));
        }

        @Override
        public void onVideo(String userid, boolean status, boolean speck) {
            handleEvent(new MyEBEvent(4134, userid, status, speck));
        }

        @Override
        public void onScreenShare(String shareUserId, boolean status) {
            handleEvent(new MyEBEvent(4227, shareUserId, status));
        }

        @Override
        public void onCameraAngle(String shareUserId, String angle) {
            handleEvent(new MyEBEvent(4226, shareUserId, angle));
        }
    };
    private OnMediaModeUpdateListener mMediaModeUpdateListener = new OnMediaModeUpdateListener() {
        @Override
        public void onUpdate(int mediaMode) {
            handleEvent(new MyEBEvent(4105, mediaMode));
        }
    };

    /**
     * Connection and publish lifecycle callbacks without a handler body are ignored. The stream,
     * route-optimization, quality and sound-level callbacks each become an event.
     */
    private OnNotifyStreamListener mNotifyStreamListener = new OnNotifyStreamListener() {


        @Override
        public void onServerInitSuccess() {
            //cc server sdk初始化成功
        }

        @Override
        public void onServerInitFail() {
            //ccserver初始化失败
        }

        @Override
        public void onTryToConnection() {
            //尝试内网链接
        }

        @Override
        public void onServerConnected() {
            //cc服务器链接成功
        }

        @Override
        public void onServerPublishSuc() {
            //推流成功
        }

        @Override
        public void onServerPublishFail() {
            //推流失败
        }

        @Override
        public void onServerReconnect() {
            //开始重连
        }

        @Override
        public void onStreamAllowSub(SubscribeRemoteStream subscribeRemoteStream) {
            handleEvent(new MyEBEvent(4114, subscribeRemoteStream));
        }

        @Override
        public void onStreamRemoved(SubscribeRemoteStream subscribeRemoteStream) {
            handleEvent(new MyEBEvent(4115, subscribeRemoteStream));
        }

        @Override
        public void onStreamError() {
            handleEvent(new MyEBEvent(4116));
        }

        @Override
        public void onServerDisconnected() {
            handleEvent(new MyEBEvent(4231));
        }

        @Override
        public void onStartRouteOptimization() {
            handleEvent(new MyEBEvent(4197));
        }

        @Override
        public void onStopRouteOptimization() {
            handleEvent(new MyEBEvent(4198));
        }

        @Override
        public void onRouteOptimizationError(String error) {
            handleEvent(new MyEBEvent(4201, error));
        }

        @Override
        public void onReloadPreview() {
            handleEvent(new MyEBEvent(4200));
        }

        @Override
        public void onStudentDownMai() {
            handleEvent(new MyEBEvent(4208));
        }

        // The local publish quality is posted with a null id in the slot where onPlayQuality puts
        // the remote session id, so handlers reading that slot must allow null.
        @Override
        public void onPublishQuality(CCStreamQuality ccStreamQuality) {
            handleEvent(new MyEBEvent(4469, null, ccStreamQuality));
        }

        @Override
        public void onPlayQuality(String sessionId, CCStreamQuality ccStreamQuality) {
            handleEvent(new MyEBEvent(4212, sessionId, ccStreamQuality));
        }

        @Override
        public void onSoundLevelUpdate(List<CCStreamSoundLevelInfo> list) {
            // Sound levels for all streams arrive as one list in one event. The local capture
            // level comes through the next callback under its own code.
            handleEvent(new MyEBEvent(4241, null, list));
        }

        @Override
        public void onCaptureSoundLevelUpdate(CCStreamSoundLevelInfo info) {
            handleEvent(new MyEBEvent(4242, null, info));
        }
    };

    /**
     * Roll-call start: the seconds value is forwarded as the event payload.
     */
    private OnReceiveNamedListener mStartRollCallListener = new OnReceiveNamedListener() {
        @Override
        public void onReceived(int second) {
            handleEvent(new MyEBEvent(4117, second));
        }
    };
    /**
     * Roll-call result: the finished flag and the list of answered user ids travel together.
     */
    private OnStartNamedListener mRollCallListListener = new OnStartNamedListener() {
        @Override
        public void onStartNamedResult(boolean isFinished, ArrayList<String> namedUserId) {
            handleEvent(new MyEBEvent(4118, isFinished, namedUserId));
        }
    };
    /**
     * Roll-call answer: the answering user id comes with the list of cancelled user ids.
     */
    private OnAnswerNamedListener mAnswerRollCallListener = new OnAnswerNamedListener() {
        @Override
        public void onAnswered(String userId, ArrayList<String> cancelUserIds) {
            handleEvent(new MyEBEvent(4119, userId, cancelUserIds));
        }
    };
    /**
     * Class start and stop map to two codes that carry no payload.
     */
    private OnClassStatusListener mClassStatusListener = new OnClassStatusListener() {
        @Override
        public void onStart() {
            handleEvent(new MyEBEvent(4129));
        }

        @Override
        public void onStop() {
            handleEvent(new MyEBEvent(4130));
        }
    };
    private OnFollowUpdateListener mFollowUpdateListener = new OnFollowUpdateListener() {
        @Override
        public void onFollow(String userId) {
            handleEvent(new MyEBEvent(4131, userId));
        }
    };
    private OnTemplateTypeUpdateListener mTemplateTypeUpdateListener = new OnTemplateTypeUpdateListener() {
        @Override
        public void onTemplateUpdate(int templateType) {
            handleEvent(new MyEBEvent(4132, templateType));
        }

    };
    private OnTeacherDownListener mTeacherDownListener = new OnTeacherDownListener() {
        @Override
        public void onTeacherDown() {
            handleEvent(new MyEBEvent(4135));
        }
    };
    /**
     * Registered so the SDK has a receiver, but the callback body is empty and no event is
     * produced.
     */
    private OnTeacherGoListener mTeacherGoListener = new OnTeacherGoListener() {
        @Override
        public void OnTeacherGo(boolean isGo) {

        }
    };
    /**
     * Timer ticks carry the total and current values; a stop carries no payload.
     */
    private OnRoomTimerListener mRoomTimerListener = new OnRoomTimerListener() {
        @Override
        public void onTimer(long total, long current) {
            handleEvent(new MyEBEvent(4136, total, current));
        }

        @Override
        public void onStop() {
            handleEvent(new MyEBEvent(4137));
        }

    };
    /**
     * Start, stop and result of this listener each carry their own payload type: a Vote, an id
     * string, or a VoteResult.
     */
    private OnRollCallListener mRollCallListener = new OnRollCallListener() {
        @Override
        public void onStart(Vote vote) {
            handleEvent(new MyEBEvent(4144, vote));
        }

        @Override
        public void onStop(String id) {
            handleEvent(new MyEBEvent(4145, id));
        }

        @Override
        public void onResult(VoteResult result) {
            handleEvent(new MyEBEvent(4146, result));
        }
    };

    private OnLockListener mLockListener = new OnLockListener() {
        @Override
        public void onLock(String userId, boolean onLock) {
            handleEvent(new MyEBEvent(4149, userId, onLock));
        }
    };

    /**
     * Publish errors from other users carry that user's id along with the message.
     */
    private OnRecivePublishError mRecivePublishError = new OnRecivePublishError() {
        @Override
        public void onError(String userId, String errorMsg) {
            handleEvent(new MyEBEvent(4151, userId, errorMsg));
        }
    };

    /**
     * The interlude JSON object is passed through as received, without parsing here.
     */
    private OnInterludeMediaListener mInterludeMediaListener = new OnInterludeMediaListener() {
        @Override
        public void onInterlude(JSONObject obj) {
            handleEvent(new MyEBEvent(4152, obj));
        }
    };

    private OnVideoControlListener mVideoControlListener = new OnVideoControlListener() {
        @Override
        public void OnVideoControl(String id, String status) {
            handleEvent(new MyEBEvent(4165, id, status));
        }
    };

    private OnInterWramMediaListener mOnInterWramMediaListener = new OnInterWramMediaListener() {
        @Override
        public void onInterWram(Object obj) {
            handleEvent(new MyEBEvent(4166, obj));
        }
    };
    private OnBrainStomListener mBrainStomListener = new OnBrainStomListener() {
        @Override
        public void onStart(BrainStom brainStom) {
            handleEvent(new MyEBEvent(4168, brainStom));
        }

        @Override
        public void onStop(String brainstorm) {
            handleEvent(new MyEBEvent(4169, brainstorm));
        }

    };

    /**
     * Ballot start and result become events; a ballot stop is ignored.
     */
    private OnBallotListener mBallotListener = new OnBallotListener() {
        @Override
        public void onStart(Ballot ballot) {
            handleEvent(new MyEBEvent(4176, ballot));


        }

        @Override
        public void onResult(BallotResult result) {
            handleEvent(new MyEBEvent(4177, result));
        }

        @Override
        public void onStop(String ballot) {

        }
    };

    /**
     * Single and multiple cup rewards use different codes with the same SendReward payload type.
     */
    private OnSendCupListener mSendCupListener = new OnSendCupListener() {
        @Override
        public void onSendCup(SendReward sendReward) {
            handleEvent(new MyEBEvent(4178, sendReward));
        }

        @Override
        public void onSendCups(SendReward sendReward) {
            handleEvent(new MyEBEvent(4211, sendReward));
        }
    };

    private OnSendFlowerListener mSendFlowerListener = new OnSendFlowerListener() {
        @Override
        public void onSendFlower(SendReward sendReward) {
            handleEvent(new MyEBEvent(4179, sendReward));
        }
    };

    private OnStreamStatsListener mOnStreamStatsListener = new OnStreamStatsListener() {
        @Override
        public void OnStreamStats(CCPublicStream info) {
            handleEvent(new MyEBEvent(4180, info));
        }
    };


    /**
     * An Atlas server disconnect is posted as an event; there is no reconnect callback in this
     * listener.
     */
    private OnAtlasServerListener mAtlasServerDisconnectedListener = new OnAtlasServerListener() {
        @Override
        public void onAtlasServerDisconnected() {
            //ccserver断开
            handleEvent(new MyEBEvent(4181));
        }
    };
    private OnPublishStreamErrListener mOnPublishStreamErrListener = new OnPublishStreamErrListener() {
        @Override
        public void publishStreamErr(String msg) {
            //推流失败
            handleEvent(new MyEBEvent(4182, msg));
        }
    };

    private OnDoubleTeacherListener mDoubleTeacherListener = new OnDoubleTeacherListener() {
        @Override
        public void isDoubleTeacher(boolean isDoubleTeacher) {
            //接收是否互动双师教室
            handleEvent(new MyEBEvent(4184, isDoubleTeacher));
        }
    };

    /**
     * The draw permission and the set-up-teacher flag use separate codes.
     */
    private OnDoubleTeacherIsDrawListener mDoubleTeacherIsDrawListener = new OnDoubleTeacherIsDrawListener() {
        @Override
        public void DoubleTeacherIsDraw(boolean isDraw) {
            handleEvent(new MyEBEvent(4185, isDraw));
        }

        @Override
        public void DoubleTeacherIsSetUpTeacher(boolean isTeacher) {
            handleEvent(new MyEBEvent(4192, isTeacher));
        }
    };

    private OnTalkerAudioStatusListener mOnTalkerAudioStatusListener = new OnTalkerAudioStatusListener() {
        @Override
        public void OnTalkerAudioStatus(int status) {
            handleEvent(new MyEBEvent(4193, status));
        }
    };

    private OnSwitchSpeak mOnSwitchSpeak = new OnSwitchSpeak() {
        @Override
        public void OnSwitchSpeakOn() {
            handleEvent(new MyEBEvent(4194));
        }

        @Override
        public void OnSwitchSpeakOff() {
            handleEvent(new MyEBEvent(4195));
        }
    };

    private OnMediaSyncListener mediaSyncListener = new OnMediaSyncListener() {
        @Override
        public void OnMediaSync(JSONObject jsonObject) {
            handleEvent(new MyEBEvent(4196, jsonObject));
        }
    };

    private OnSwitchOperateListener onSwitchOperateListener = new OnSwitchOperateListener() {
        @Override
        public void onSwitchOperate(String onSwitchOperate) {
            handleEvent(new MyEBEvent(4225, onSwitchOperate));
        }
    };

    /**
     * DOM sync passes the raw JSON string, while the backup listener below passes an already
     * parsed JSONArray.
     */
    private OnDomSyncListener onDomSyncListener = new OnDomSyncListener() {
        @Override
        public void onOnDomSync(String jsonString) {
            handleEvent(new MyEBEvent(4215, jsonString));
        }
    };

    private CCDomSyncBackupListener onDomSyncBackupListener = new CCDomSyncBackupListener() {

        @Override
        public void onDocDomOperationSync(JSONArray jsonArray) {
            handleEvent(new MyEBEvent(4213, jsonArray));
        }
    };

    private OnPPTTriggerListener onPPTTriggerListener = new OnPPTTriggerListener() {
        @Override
        public void onPPTTrigger(String jsonString) {
            handleEvent(new MyEBEvent(4224, jsonString));
        }
    };

    /**
     * Handles the speaking-slot flow: up and down, invitations, mode changes, kicks, user list
     * updates, hand-up status and placeholder views. Cancelling a hand-up is ignored.
     */
    private OnNotifyMaiStatusLisnter notifyMaiStatusLisnter = new OnNotifyMaiStatusLisnter() {

        @Override
        public void onUpMai(int index) {
            // Going up carries the slot index; going down carries nothing.
            handleEvent(new MyEBEvent(4103, index));
        }


        @Override
        public void onDownMai() {
            handleEvent(new MyEBEvent(4104));
        }


        @Override
        public void onInvite() {
            handleEvent(new MyEBEvent(4121));
        }

        @Override
        public void onCancel() {
            handleEvent(new MyEBEvent(4128));
        }

        @Override
        public void onUpdateBarLeyStatus(ArrayList<CCUser> accounts) {
            handleEvent(new MyEBEvent(4101, accounts));
        }

        @Override
        public void onBarLeyMode(int mode) {
            handleEvent(new MyEBEvent(4112, mode));
        }

        // A kick only becomes an event. Setting isKick, which stops user-count polling, is left to
        // the subclass's handler.
        @Override
        public void onKickOut() {
            handleEvent(new MyEBEvent(4102));
        }

        @Override
        public void onUpdateUserList(ArrayList<CCUser> arrayList) {
            handleEvent(new MyEBEvent(4098, arrayList));
        }

        @Override
        public void OnCancelHandUp(String userId, String groupId) {

        }

        @Override
        public void onHandupStatus(String userId, boolean status) {
            handleEvent(new MyEBEvent(4148, userId, status));
        }

        @Override
        public void onForceOut() {
            handleEvent(new MyEBEvent(4183));
        }


        // The payload is cast to CCUser, so the SDK must pass a CCUser here. Any other object
        // throws ClassCastException on the SDK's calling thread.
        @Override
        public void onAddPlaceHolderView(Object loadMode) {
            handleEvent(new MyEBEvent(4216, (CCUser) loadMode));
        }

        @Override
        public void onRemovePlaceHolderView(Object loadMode) {
            handleEvent(new MyEBEvent(4217, (CCUser) loadMode));
        }
    };

    /**
     * 向SDK注册房间监听
     */
    private void initRoomListener() {
        // Each setter attaches one listener field to the SDK singleton. initSdk must already have
        // run, and this runs before join so no room callback is missed.
        mCCAtlasClient.setOnServerListener(mServerDisconnectListener);
        mCCAtlasClient.setOnIMServerListener(mIMServerDisconnectListener);
        mCCAtlasClient.setInteractListener(interactListener);
        mCCAtlasClient.setAudienceUserListener(audienceUserListener);
        mCCAtlasClient.setCCChatListener(mChatListener);
        mCCAtlasClient.setOnOperationDocListener(mOperationDocListener);
        mCCAtlasClient.setOnNotifyMaiStatusLisnter(notifyMaiStatusLisnter);
        mCCAtlasClient.setOnUserCountUpdateListener(mUserCountUpdateListener);
        mCCAtlasClient.setOnMediaListener(mAudioListener);
        mCCAtlasClient.setOnMediaModeUpdateListener(mMediaModeUpdateListener);
        mCCAtlasClient.setOnNotifyStreamListener(mNotifyStreamListener);
        mCCAtlasClient.setOnReceiveNamedListener(mStartRollCallListener);
        mCCAtlasClient.setOnStartNamedListener(mRollCallListListener);
        mCCAtlasClient.setOnAnswerNamedListener(mAnswerRollCallListener);
        mCCAtlasClient.setOnClassStatusListener(mClassStatusListener);
        mCCAtlasClient.setOnFollowUpdateListener(mFollowUpdateListener);
        mCCAtlasClient.setOnTemplateTypeUpdateListener(mTemplateTypeUpdateListener);
        mCCAtlasClient.setOnTeacherDownListener(mTeacherDownListener);
        mCCAtlasClient.setOnRoomTimerListener(mRoomTimerListener);
        mCCAtlasClient.setOnRollCallListener(mRollCallListener);
        mCCAtlasClient.setOnLockListener(mLockListener);
        mCCAtlasClient.setOnRecivePublishError(mRecivePublishError);
        mCCAtlasClient.setOnInterludeMediaListener(mInterludeMediaListener);
        mCCAtlasClient.setOnVideoControlListener(mVideoControlListener);
        mCCAtlasClient.setOnInterWramMediaListener(mOnInterWramMediaListener);
        mCCAtlasClient.setOnBrainStomListener(mBrainStomListener);
        mCCAtlasClient.setOnBallotListener(mBallotListener);
        mCCAtlasClient.setOnSendCupListener(mSendCupListener);
        mCCAtlasClient.setOnSendFlowerListener(mSendFlowerListener);
        mCCAtlasClient.setOnStreamStatsListener(mOnStreamStatsListener);
        mCCAtlasClient.setOnAtlasServerListener(mAtlasServerDisconnectedListener);
        mCCAtlasClient.setOnPublishStreamErrListener(mOnPublishStreamErrListener);
        mCCAtlasClient.setOnTalkerAudioStatusListener(mOnTalkerAudioStatusListener);
        mCCAtlasClient.setOnSwitchSpeak(mOnSwitchSpeak);
        mCCAtlasClient.setOnTeacherGoListener(mTeacherGoListener);
        mCCAtlasClient.setOnMediaSyncListener(mediaSyncListener);
        mCCAtlasClient.setOnDomSyncListener(onDomSyncListener);
        mCCAtlasClient.setCCDomSyncBackupListener(onDomSyncBackupListener);
        mCCAtlasClient.setOnPPTTriggerListener(onPPTTriggerListener);
        mCCAtlasClient.setOnSwitchOperateListener(onSwitchOperateListener);
    }

    /**
     * Clears the activity's own references to the listener objects. It runs last in onDestroy,
     * after leave and releaseViewData, and notifyMaiStatusLisnter is not among the fields it
     * clears.
     */
    private void cancelAllListener() {
        mServerDisconnectListener = null;
        mIMServerDisconnectListener = null;
        interactListener = null;
        audienceUserListener = null;
        mChatListener = null;
        mOperationDocListener = null;
        mUserCountUpdateListener = null;
        mAudioListener = null;
        mMediaModeUpdateListener = null;
        mNotifyStreamListener = null;
        mStartRollCallListener = null;
        mRollCallListListener = null;
        mAnswerRollCallListener = null;
        mClassStatusListener = null;
        mFollowUpdateListener = null;
        mTemplateTypeUpdateListener = null;
        mTeacherDownListener = null;
        mRoomTimerListener = null;
        mRollCallListener = null;
        mLockListener = null;
        mRecivePublishError = null;
        mInterludeMediaListener = null;
        mVideoControlListener = null;
        mOnInterWramMediaListener = null;
        mBrainStomListener = null;
        mBallotListener = null;
        mSendCupListener = null;
        mSendFlowerListener = null;
        mOnStreamStatsListener = null;
        mAtlasServerDisconnectedListener = null;
        mOnPublishStreamErrListener = null;
        mOnTalkerAudioStatusListener = null;
        mOnSwitchSpeak = null;
        mTeacherGoListener = null;
        mediaSyncListener = null;
        onDomSyncListener = null;
        onDomSyncBackupListener = null;
        onPPTTriggerListener = null;
        onSwitchOperateListener = null;
    }
}
