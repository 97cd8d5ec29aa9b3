/*
 * Provides the shared floating window for an inserted audio or video in the interactive room: it
 * inflates the controls, lets the window be dragged, scaled, hidden or closed, and mirrors each
 * action to the room. Subclasses supply the actual player through the abstract hooks, and the base
 * methods call a hook first and then broadcast the change through CCAtlasClient, both as avMedia
 * handler events and as InsertMediaRequest calls. A Handler loop started by startShowVideoTime
 * polls the player every second to refresh the time labels and seek bar, and that refresh in turn
 * drives the periodic progress sync. The control buttons, dragging and the sync requests are
 * enabled only for role 0; other roles get a view they cannot control.
 */
package com.bokecc.room.drag.view.multimedia.inter;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.widget.CCDragScaleView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 互动状态下多媒体的基本view视图，主要实现的功能有：1. 拖拽功能，暂停功能，音量调节
 */
public abstract class CCInterVideoBaseView extends CCDragScaleView {

    /**
     * Used as the log tag when a drag completes.
     */
    private final String TAG = CCInterVideoBaseView.class.getSimpleName();
    protected Context context;
    protected View mView;
    protected CCInterVideoListener interVideoListener;

    /**
     * Sent as both rid and mediaId in every dom_operate_message built here; it starts empty, so
     * subclasses are expected to assign it before a move, show, hide or delete message goes out.
     */
    protected String rid = "";// 唯一id，用来确定唯一对象
    protected String topName;// 文件名称
    protected String mediaSrc;// 播放资源路径地址
    protected boolean isPause = false;
    protected boolean isVideo = true;
    protected String mediaId;
    protected int mediaType = 1;// 1代表视频
    /**
     * These two flags drive the play button: if either is true a click pauses, otherwise it plays,
     * and only the flag matching isVideo is changed.
     */
    protected boolean isVideoPlay = false;
    protected boolean isAudioPlay = false;
    /**
     * Passed through unchanged as the last argument of every InsertMediaRequest.
     */
    protected int insertMediaType = 0;
    private boolean isFullScreen = false;// 判断视频是否是全屏视频，默认是非全屏的普通状态
    /**
     * Set from the seek bar in whole seconds (a progress of 12345 ms becomes 12) and sent as
     * msg.time in the timeupdate event.
     */
    private long mediaSeek; // 音视频资源播放的seek，单位秒
    private FrameLayout relativeLayoutCenter;
    protected FrameLayout fl_video;
    private RelativeLayout relativeLayoutTop;
    protected TextView textViewTop;
    protected TextView tvAllTime;
    protected TextView tvCurrentTime;
    protected LinearLayout iv_bottom_layout_volume_ll; // 音量的布局
    private ImageView imageViewTopOut;
    private ImageView imageViewTopHide;
    private ImageView imageViewTopClose;
    private ImageView imageViewPlay;
    private SeekBar volumeSeekBar;
    private RelativeLayout relativeLayoutBottom;
    private SeekBar videoSeekBar;
    /**
     * Seek-bar progress in milliseconds at which the last progress sync was sent; new programmatic
     * progress is compared against it so syncs go out only on jumps of at least 5000.
     */
    private int videoProgressSync = 0; // 音视频进度同步
    private FrameLayout fl_inter_video_pause; // 显示暂停的中间按钮
    /**
     * Set to null in closePlay, after which handleOnKeyDown does nothing.
     */
    private AudioManager am;

    /**
     * The whole view is built here, including the call to the abstract initHideView, which
     * therefore runs before the subclass's own field initializers.
     */
    public CCInterVideoBaseView(Context context, CCInterVideoListener interVideoListener) {
        super(context);
        this.context = context;
        this.interVideoListener = interVideoListener;
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with this view as its parent, so every findViewById below looks
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.cc_board_multimedia_inter_video_layout, this);
        fl_video = (FrameLayout) findViewById(R.id.fl_inter_video);
        relativeLayoutCenter = (FrameLayout) findViewById(R.id.rl_center_layout);
        fl_inter_video_pause = (FrameLayout) findViewById(R.id.fl_inter_video_pause);

        relativeLayoutTop = (RelativeLayout) findViewById(R.id.rl_top_layout);
        textViewTop = (TextView) findViewById(R.id.tv_top_name);
        imageViewTopOut = (ImageView) findViewById(R.id.iv_top_out);
        // Toggles between maximized and restored size, with isAnit true.
        imageViewTopOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeZoom(true);
            }
        });
        imageViewTopHide = (ImageView) findViewById(R.id.iv_top_hide);
        // The hide message is built before the view goes GONE, so the position and size it reports
        // come from the window as currently laid out; the listener is told last.
        imageViewTopHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 隐藏
                sendHideMsg();
                setVisibility(GONE);
                interVideoListener.hide();
            }
        });
        imageViewTopClose = (ImageView) findViewById(R.id.iv_top_close);
        // closePlay(true) stops the player and broadcasts the close and delete messages before the
        // listener is notified.
        imageViewTopClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closePlay(true);
                interVideoListener.close();
            }
        });
        relativeLayoutBottom = (RelativeLayout) findViewById(R.id.rl_bottom_layout);
        videoSeekBar = (SeekBar) findViewById(R.id.sb__bottom_small_layout);
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is only synced from role 0.
                if (CCAtlasClient.getInstance().getRole() != 0) {
                    return;
                }

                // Only programmatic changes count here, which come from the once-a-second refresh;
                // user drags are handled on release. Example: last sync at 10000, refresh to 14000
                // gives 4000 and nothing is sent; 15000 gives 5000, so a sync is sent and 15000 is
                // stored. Math.abs makes backward jumps count as well.
                if (!fromUser) {
                    int clear = Math.abs(progress - videoProgressSync);
                    if (clear >= 5000) {
                        videoProgressSync = progress;
                        synInsertMedia();// 播放进度变化超过5秒时同步进度
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // mediaSeek has to be set before mediaSeekTo, because the timeupdate event it
                // sends reads that field; the player itself receives the millisecond value.
                mediaSeek = seekBar.getProgress() / 1000;
                mediaSeekTo(seekBar.getProgress());
            }
        });
        imageViewPlay = (ImageView) findViewById(R.id.iv_bottom_small_layout_pause);
        // The player hook and broadcast run before the flag and icon change, so the icon shows the
        // action the next click will take.
        imageViewPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAudioPlay || isVideoPlay) {
                    // 暂停
                    mediaPause();
                    if (isVideo) {
                        isVideoPlay = false;
                    } else {
                        isAudioPlay = false;
                    }
                    imageViewPlay.setImageResource(R.mipmap.mdeia_top_play_button);
                } else {
                    // 播放
                    mediaPlay();
                    if (isVideo) {
                        isVideoPlay = true;
                    } else {
                        isAudioPlay = true;
                    }
                    imageViewPlay.setImageResource(R.mipmap.cc_player_play);
                }
            }
        });
        tvCurrentTime = (TextView) findViewById(R.id.tv_bottom_small_layout_start);
        tvAllTime = (TextView) findViewById(R.id.tv_bottom_small_layout_end);
        iv_bottom_layout_volume_ll = (LinearLayout) findViewById(R.id.iv_bottom_layout_volume_ll);

        // 声音
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // At construction the system music stream is set to half its maximum using integer
        // division (a maximum of 15 gives 7), and the volume bar is scaled to that stream.
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 音量最大值

        int progress = max / 2;// 设置初始音量
        volumeSeekBar = (SeekBar) findViewById(R.id.sb__bottom_small_layout_volume);
        volumeSeekBar.setMax(max);
        volumeSeekBar.setProgress(progress);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is applied only when the thumb is released; the bar is then reset to
                // what the stream reports, so it matches the system value.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
                seekBar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Role 0 gets the hide, zoom, close and play controls with their labels; any other role
        // has them removed.
        if (CCAtlasClient.getInstance().getRole() == 0) {
            imageViewTopHide.setVisibility(VISIBLE);
            imageViewTopOut.setVisibility(VISIBLE);
            imageViewTopClose.setVisibility(VISIBLE);
            imageViewPlay.setVisibility(VISIBLE);
            findViewById(R.id.tv_top_hide).setVisibility(VISIBLE);
            findViewById(R.id.tv_top_out).setVisibility(VISIBLE);
            findViewById(R.id.tv_top_close).setVisibility(VISIBLE);
            findViewById(R.id.tv_bottom_small_layout_pause).setVisibility(VISIBLE);
        } else {
            imageViewTopHide.setVisibility(GONE);
            imageViewTopOut.setVisibility(GONE);
            imageViewTopClose.setVisibility(GONE);
            imageViewPlay.setVisibility(GONE);

            // Other roles cannot move the playback position: the progress bar is disabled and
            // drawn without a thumb, but still shows progress.
            videoSeekBar.setClickable(false);
            videoSeekBar.setClickable(false);
            videoSeekBar.setEnabled(false);
            videoSeekBar.setSelected(false);
            videoSeekBar.setFocusable(false);
            videoSeekBar.setThumb(null);
        }

        // Runs after every view has been found, so subclasses can use them in initHideView.
        initHideView();
    }

    /**
     * isFullScreen records which state the window is in; the zoom icon is swapped to show the
     * opposite action.
     */
    private void changeZoom(boolean isAnit) {
        // 控制放大缩小
        if (isFullScreen) {
            // 进行一个缩小的处理，变为非全屏状态
            isFullScreen = false;
            // 从全屏变成非全屏状态
            setInLeft(0);// 将左边距初始化为0
            setInTop(0);// 将上边距初始化为0
            setInWidth(getZoneMinWidth());
            setInHeight(getZoneMinHeight());
            setRestore(isAnit);
            imageViewTopOut.setImageResource(R.mipmap.mdeia_top_out_button);
        } else {
            // 进行一个放大的处理，变为全屏状态
            isFullScreen = true;
            setMaximize(isAnit);
            imageViewTopOut.setImageResource(R.mipmap.mdeia_top_in_button);
        }
    }

    protected abstract void initHideView();

    /**
     * A null view is ignored; otherwise it is added to the video container and this window takes
     * the given size as FrameLayout params, which sendMoveMsg and the show and hide messages later
     * cast back.
     */
    protected void initTextureView(View videoView, int width, int height) {
        if (videoView == null) {
            return;
        }

        mView = videoView;
        fl_video.addView(mView);
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    protected void initDragView(final int width, final int height, final int docZoneMaxWidth, final int docZoneMaxHeight) {
        // 初始化DragView
        if (CCAtlasClient.getInstance().getRole() == 0) {
            setDraggable(true);
        } else {
            setDraggable(false);
        }
        setMinSize(width, height);// 将最小的宽高传入DragView
        setMaxSize(docZoneMaxWidth, docZoneMaxHeight);// 将最大的宽高传入dragView

        setDragScaleListener(new DragScaleListener() {
            @Override
            public void onCompleteDrag(int type, boolean isFullScreen, int realWidth, int realHeight) {
                // After a drag that ends in full screen the inner video layout is left as it is;
                // the move message is sent in both cases, and sendMoveMsg only sends for role 0.
                if (!isFullScreen) {
                    Tools.log(TAG, "onCompleteDrag?width=" + realWidth + "&height=" + realHeight);
                    // 进行屏幕的拖拽
                    changeVideoLayout(realWidth, realHeight);
                }

                // 发送通知
                sendMoveMsg(type, realWidth, realHeight, docZoneMaxWidth, docZoneMaxHeight);
            }

            @Override
            public void bringToFront() {
                // 置于最前面
                interVideoListener.bringToFront();
            }
        });
        // 老师端默认切换缩放状态，其他端使用最小尺寸
        if (CCAtlasClient.getInstance().getRole() == 0) {
            // isFullScreen starts false, so this first call takes the maximize branch with isAnit
            // false.
            changeZoom(false);
        } else {
            setDragLayoutParams(0, 0, width, height);
        }
    }

    protected void showPauseButton(boolean isShow) {
        // The pause overlay is never shown for audio.
        if (isShow && isVideo) {
            fl_inter_video_pause.setVisibility(VISIBLE);
        } else {
            fl_inter_video_pause.setVisibility(GONE);
        }
    }

    protected void showAudioBg(boolean isShow) {
        // Audio shows the center background instead of the video container; the two are always
        // swapped together.
        if (isShow) {
            fl_video.setVisibility(GONE);
            relativeLayoutCenter.setVisibility(VISIBLE);
        } else {
            fl_video.setVisibility(VISIBLE);
            relativeLayoutCenter.setVisibility(GONE);
        }
    }

    /**
     * Subclasses implement the player here; the methods below are called from the base class's
     * play, pause, seek, close and refresh logic.
     */
    protected abstract void initMediaPlayer(boolean isVideo, String mediaSrc);

    protected abstract void closeMediaPlayer();

    protected abstract void mediaSetVolume(int volume);

    protected abstract void playMediaPlayer();

    protected abstract void pauseMediaPlayer();

    protected abstract void seekToMediaPlayer(long seek);

    /**
     * Position and duration are treated as milliseconds by the callers: used directly as seek-bar
     * values and divided by 1000 for the sync messages.
     */
    protected abstract long mediaPlayerCurrentPosition();

    protected abstract long mediaPlayerDuration();

    /**
     * When this returns true the refresh loop stops itself.
     */
    protected abstract boolean mediaPlayerIsEmpty();

    /**
     * Called after a drag or resize that does not end in full screen, with the window's final size
     * in pixels.
     */
    public abstract void changeVideoLayout(int realWidth, int realHeight);

    public abstract void initStatus(boolean isVideo, boolean isPause, String topName, String mediaId, String mediaSrc, int mediaType, int insertMediaType);

    public abstract void syncMediaTime(JSONObject object);

    public abstract void onStop();

    public abstract void onResume();

    public abstract void startInterludeMedia(JSONObject data);

    protected void startShowVideoTime() {
        // 每秒中获取视频的播放时间
        if (statflag) return;
        statflag = true;
        mHandler.postDelayed(timeRunnable, 1000);
    }

    protected void stopShowVideoTime() {
        // Clearing the flag first means a post that has already fired sends no message.
        statflag = false;
        mHandler.removeCallbacks(timeRunnable);
    }

    private boolean statflag = false;
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the view; it
     * updates views, so that thread has to be the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message either stops the loop when the player is empty, or refreshes the labels
            // and seek bar and schedules the next tick 1000 ms later.
            if (mediaPlayerIsEmpty()) {
                stopShowVideoTime();
                return;
            } else {
                tvAllTime.setText("/" + Tools.getTimeStrmmss(mediaPlayerDuration()));
                tvCurrentTime.setText(Tools.getTimeStrmmss(mediaPlayerCurrentPosition()));
                // The maximum is set before the progress so the new position is not clamped by an
                // older, smaller maximum.
                videoSeekBar.setMax((int) mediaPlayerDuration());
                videoSeekBar.setProgress((int) mediaPlayerCurrentPosition());
                mHandler.postDelayed(timeRunnable, 1000);
            }
        }

    };

    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag check stops the loop once stopShowVideoTime has run.
            if (statflag) {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }

    };

    protected void meidaInit() {
        // The player is created first, then the init event is broadcast, then InsertMediaRequest
        // reports state 1 with flag -1; play and pause use the same values and close uses 0 and 0.
        initMediaPlayer(isVideo, mediaSrc);
        sendInsertMedia("init");
        synInsertMedia(CCAtlasClient.getInstance().getRoomId(), mediaSrc, mediaType, mediaPlayerCurrentPosition(), 1, topName, mediaPlayerDuration(), mediaId, -1, insertMediaType);
    }

    protected void mediaPlay() {
        playMediaPlayer();
        sendInsertMedia("play");
        synInsertMedia(CCAtlasClient.getInstance().getRoomId(), mediaSrc, mediaType, mediaPlayerCurrentPosition(), 1, topName, mediaPlayerDuration(), mediaId, -1, insertMediaType);
    }

    protected void mediaPause() {
        pauseMediaPlayer();
        sendInsertMedia("pause");
        synInsertMedia(CCAtlasClient.getInstance().getRoomId(), mediaSrc, mediaType, mediaPlayerCurrentPosition(), 1, topName, mediaPlayerDuration(), mediaId, -1, insertMediaType);
    }

    /**
     * A seek sends only the timeupdate event, with mediaSeek in seconds, and no
     * InsertMediaRequest.
     */
    private void mediaSeekTo(long position) {
        seekToMediaPlayer(position);
        sendInsertMedia("timeupdate");
    }

    /**
     * 关闭播放
     */
    public void closePlay(boolean isSentMessage) {
        try {
            // The player is closed, and the close and delete messages sent if requested, before
            // the view is torn down; the video view is detached only while the window is still
            // visible, and any exception is printed rather than thrown.
            mediaClose(isSentMessage);
            if (getVisibility() == VISIBLE) {
                fl_video.removeView(mView);
                setVisibility(GONE);
                mView.setVisibility(GONE);
            }
            if (am != null) {
                am = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mediaClose(boolean isSentMessage) {
        // With isSentMessage false the player is closed with no broadcast at all.
        closeMediaPlayer();
        if (isSentMessage) {
            sendInsertMedia("close");
            synInsertMedia(CCAtlasClient.getInstance().getRoomId(), mediaSrc, mediaType, mediaPlayerCurrentPosition(), 0, topName, mediaPlayerDuration(), mediaId, 0, insertMediaType);
            // The delete operation goes out on the document channel, separately from the media
            // events above.
            CCAtlasClient.getInstance().sendDocOperator(createDeleteJson());
        }
    }

    /**
     * 发送拖拽事件推送
     *
     * @param realHeight 视频的实际高度px
     * @param realWidth  视频的实际宽度px
     */
    protected void sendMoveMsg(int state, int realWidth, int realHeight, int docZoneMaxWidth, int docZoneMaxHeight) {
        String moveType;
        // Horizontal values are normalized by a 16:9 width derived from the zone height, vertical
        // ones by the zone height. Example: docZoneMaxHeight 540 gives origin 960; leftMargin 96
        // gives left 0.1, topMargin 54 gives top 0.1, realWidth 480 gives width 0.5.
        int origin = docZoneMaxHeight * 16 / 9;
        // State 0 is a drag, 1 an enlarge and 2 a shrink; any other value is sent as a drag.
        switch (state) {
            case 0:
                // 拖动
                moveType = "insetMove";
                break;
            case 1:
                // 放大
                moveType = "insetChangeBig";
                break;
            case 2:
                // 缩小
                moveType = "insetChangeSmall";
                break;
            default:
                moveType = "insetMove";
        }
        // Relies on the layout params being FrameLayout.LayoutParams, as initTextureView sets
        // them.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        double left = layoutParams.leftMargin * 1.0 / origin;
        double top = layoutParams.topMargin * 1.0 / docZoneMaxHeight;
        double mSizeWidth = realWidth * 1.0 / origin;
        double mSizeHeight = realHeight * 1.0 / docZoneMaxHeight;
        if (CCAtlasClient.getInstance().getRole() == 0) {
            int zIndex = interVideoListener.getZIndex();
            // An enlarge reports the full relative size 1.0 by 1.0 instead of the measured size;
            // mediaType is 2 for video and 1 for audio.
            if (moveType.equals("insetChangeBig")) {
                CCAtlasClient.getInstance().sendDocOperator(createJson(left, top, 1.000, 1.000, zIndex, (isVideo ? 2 : 1), rid, rid, "insetDone", moveType));
            } else {
                CCAtlasClient.getInstance().sendDocOperator(createJson(left, top, mSizeWidth, mSizeHeight, zIndex, (isVideo ? 2 : 1), rid, rid, "insetDone", moveType));
            }
        }
    }

    /**
     * Steps the music stream by one, clamped to the range 0 to the stream maximum, and moves the
     * volume bar to match. Example: at a maximum of 15, increasing from 15 stays 15; decreasing
     * from 0 stays 0.
     */
    public void handleOnKeyDown(boolean isIncrease) {
        // 屏幕的音量的加减
        if (am != null) {
            int progress = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前音量
            progress = isIncrease ? Math.min(progress + 1, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) : Math.max(progress - 1, 0);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, // 音频类型
                    progress, // 音量
                    0); // 标志位;
            volumeSeekBar.setProgress(progress);
        }
    }

    /**
     * Unlike sendMoveMsg, left and width are normalized by the zone's maximum width, not by a 16:9
     * width. Example: a zone of 1000 by 500 with leftMargin 100 and width 400 gives left 0.1 and
     * width 0.4. No role check is made here.
     */
    public void sendShowMsg() {
        int zIndex = interVideoListener.getZIndex();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        double left = layoutParams.leftMargin * 1.0 / getZoneMaxWidth();
        double top = layoutParams.topMargin * 1.0 / getZoneMaxHeight();
        double width = getWidth() * 1.0 / getZoneMaxWidth();
        double height = getHeight() * 1.0 / getZoneMaxHeight();
        CCAtlasClient.getInstance().sendDocOperator(createJson(left, top, width, height, zIndex, (isVideo ? 2 : 1), rid, rid, "insetDone", "insetChangeShow"));
    }

    /**
     * 发消息隐藏
     */
    private void sendHideMsg() {
        // Same payload and normalization as sendShowMsg, with operation insetChangeHide.
        int zIndex = interVideoListener.getZIndex();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        double left = layoutParams.leftMargin * 1.0 / getZoneMaxWidth();
        double top = layoutParams.topMargin * 1.0 / getZoneMaxHeight();
        double width = getWidth() * 1.0 / getZoneMaxWidth();
        double height = getHeight() * 1.0 / getZoneMaxHeight();
        CCAtlasClient.getInstance().sendDocOperator(createJson(left, top, width, height, zIndex, (isVideo ? 2 : 1), rid, rid, "insetDone", "insetChangeHide"));
    }

    /**
     * @param url     url
     * @param type    媒体类型
     * @param state   开关
     * @param time    当前播放位置，单位ms
     * @param name    文件名称
     * @param seek    媒体时长，单位ms
     * @param videoId 视频的id
     * @param flag    标志位
     * @Description: 调互动的普通接口
     */
    private void synInsertMedia(String roomId, String url, int type, long time, int state, String name, long seek, String videoId, int flag, int insertMediaType) {
        // Only role 0 calls the server, and the callbacks are empty, so success and failure are
        // both ignored.
        if (CCAtlasClient.getInstance().getRole() != 0) {
            return;
        }

        CCAtlasClient.getInstance().InsertMediaRequest(roomId, url, type, time, state, name, seek, videoId, flag, insertMediaType, new CCAtlasCallBack<String>() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    /**
     * @Description: 同步媒体的播放进度
     */
    private void synInsertMedia() {
        // Reports position and duration in seconds; media_type is 1 for video and 2 for audio, the
        // reverse of the mediaType values in createJson. There is no role check here, as the only
        // caller already makes one.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("current_time", mediaPlayerCurrentPosition() / 1000);
            dataJson.put("filename", topName);
            dataJson.put("mediaId", mediaId);
            if (isVideo) {
                dataJson.put("media_type", 1);
            } else {
                dataJson.put("media_type", 2);
            }

            dataJson.put("roomid", CCAtlasClient.getInstance().getRoomId());
            dataJson.put("src", mediaSrc);
            dataJson.put("status", 1);
            dataJson.put("time", mediaPlayerDuration() / 1000);

            if (isVideo) {
                jsonObject.put("action", "video_sync");
            } else {
                jsonObject.put("action", "audio_sync");
            }

            jsonObject.put("data", dataJson);
            jsonObject.put("type", "media_sync");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CCAtlasClient.getInstance().sendInsertMedia(jsonObject.toString());
    }

    /**
     * 发送媒体操作消息，仅老师端发送
     *
     * @param type init play pause close timeupdate
     */
    private void sendInsertMedia(String type) {
        // Other roles never broadcast media events.
        if (CCAtlasClient.getInstance().getRole() != 0) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject msgDataJson = new JSONObject();
            // A timeupdate carries only the seek time; init carries the file name, media id and
            // source.
            if ("timeupdate".equals(type)) {
                msgDataJson.put("time", mediaSeek);
            } else {
                msgDataJson.put("filename", topName);
                msgDataJson.put("mediaId", mediaId);
                msgDataJson.put("src", mediaSrc);
            }
            jsonObject.put("action", "avMedia");
            jsonObject.put("handler", type);
            // The current time in milliseconds serves as the event id.
            jsonObject.put("id", System.currentTimeMillis());
            if ("init".equals(type) || "timeupdate".equals(type)) {
                // 以下两个事件：seek和init的时候需要赋值
                jsonObject.put("msg", msgDataJson);
            } else {
                // Putting null removes the key, so play, pause and close events have no msg field.
                jsonObject.put("msg", null);
            }
            if ("pause".equals(type)) {
                // A pause also carries the player position in milliseconds, unlike the seconds
                // used in the sync message.
                jsonObject.put("current_time", mediaPlayerCurrentPosition());
            }
            if (isVideo) jsonObject.put("type", "videoMedia");
            else jsonObject.put("type", "audioMedia");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CCAtlasClient.getInstance().sendInsertMedia(jsonObject.toString());
    }

    /**
     * @Description: 组织json数据发送数据
     */
    private String createJson(double left, double top, double width, double height, int zIndex, int type, String mediaId, String rid, String insetDone, String moveType) {
        // Returns an empty string if building the JSON fails.
        String resultJson = "";
        // The live start time is parsed as epoch milliseconds, and the message time is the whole
        // seconds elapsed since then; example: start 1000000, now 1065000 gives 65. The parse sits
        // outside the try, so a non-numeric value throws a NumberFormatException to the caller.
        long start = Long.parseLong(CCAtlasClient.getInstance().getLiveTime());
        try {
            long dmakcSecondTime = (System.currentTimeMillis() - start) / 1000;

            JSONObject locationJson = new JSONObject();
            locationJson.put("left", left);
            locationJson.put("top", top);
            locationJson.put("width", width);
            locationJson.put("height", height);
            locationJson.put("zIndex", zIndex);

            // 容器配置信息，当前为空
            JSONObject cssJson = new JSONObject();
            JSONObject dataJson = new JSONObject();
            dataJson.put("position", locationJson);
            dataJson.put("property", cssJson);

            JSONObject valueJson = new JSONObject();
            valueJson.put("rid", rid);
            dataJson.put("mediaType", type);// mediaType: 2表示视频，1表示音频
            dataJson.put("mediaId", mediaId);
            valueJson.put("type", insetDone);
            String liveId = CCAtlasClient.getInstance().getInteractBean().getLiveId();
            valueJson.put("liveid", liveId);
            valueJson.put("operation", moveType);
            valueJson.put("data", dataJson);
            String currentUid = CCAtlasClient.getInstance().getUserIdInPusher();
            // The message id joins live id, user id and the current time in milliseconds with
            // underscores.
            valueJson.put("msgid", liveId + "_" + currentUid + "_" + System.currentTimeMillis());

            JSONObject messageJson = new JSONObject();
            messageJson.put("action", "dom_operate_message");
            messageJson.put("time", dmakcSecondTime);
            messageJson.put("value", valueJson);
            messageJson.put("message_from", currentUid);
            resultJson = messageJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * 获取删除的json
     */
    private String createDeleteJson() {
        // Builds the delete operation for this window's rid with the same time and msgid scheme as
        // createJson, adding the viewer id, room id and receive time; returns an empty string if
        // building fails.
        String messageJsonStr = "";
        long start = Long.parseLong(CCAtlasClient.getInstance().getLiveTime());
        try {
            long dmakcSecondTime = (System.currentTimeMillis() - start) / 1000;

            JSONObject valueJson = new JSONObject();
            valueJson.put("rid", rid);
            valueJson.put("type", "insetDone");
            String liveId = CCAtlasClient.getInstance().getInteractBean().getLiveId();
            valueJson.put("liveid", liveId);
            valueJson.put("operation", "delete");
            valueJson.put("viewerid", CCAtlasClient.getInstance().getUserIdInPusher());
            String currentUid = CCAtlasClient.getInstance().getUserIdInPusher();
            valueJson.put("msgid", liveId + "_" + currentUid + "_" + System.currentTimeMillis());
            valueJson.put("recordid", "recordid");
            valueJson.put("receiveTime", System.currentTimeMillis());

            JSONObject messageJson = new JSONObject();
            messageJson.put("action", "dom_operate_message");
            messageJson.put("time", dmakcSecondTime);
            messageJson.put("value", valueJson);
            messageJson.put("roomId", CCAtlasClient.getInstance().getRoomId());
            messageJson.put("message_from", currentUid);
            messageJsonStr = messageJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageJsonStr;
    }
}
