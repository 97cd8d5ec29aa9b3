/*
 * Plays an interactive courseware video or audio file inside a draggable view, driven by JSON
 * commands passed to startInterludeMedia. An "init" command releases any existing player for that
 * media type and builds a new IjkMediaPlayer through initMediaPlayer. The play, pause, timeupdate
 * and close commands act on the player stored under "videoMedia" or "audioMedia". Three maps hold
 * per-player state: the key-to-player map, a status code (0 created, 1 prepared, -1 errored) and
 * whether the player is video. The TextureView callbacks and onResume/onStop attach the surface
 * and start or pause players as the surface and the host lifecycle change. A command other than
 * init needs an earlier init for the same type; otherwise a toast is shown.
 */
package com.bokecc.room.drag.view.multimedia.inter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.sskt.base.CCAtlasClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Description 互动式多媒体课件播放组件
 */
public class CCInterMediaVideoView extends CCInterVideoBaseView {
    private final String TAG = CCInterMediaVideoView.class.getSimpleName();
    /**
     * Most recently created player. The protected play, pause and seek hooks, the duration and
     * position getters and syncMediaTime act on it, while commands look players up by type in
     * mPlayerMap.
     */
    private IMediaPlayer player = null;
    /**
     * Video size read in onPrepared. While either is zero, changeVideoLayout does nothing.
     */
    private int videoW, videoH;
    /**
     * Last synced position in milliseconds. It is seeked to when a surface reappears or the host
     * resumes after the player had progressed.
     */
    private int syncMediaTime;
    protected boolean needInitVideoPlayer = false;
    /**
     * Set by onStop and cleared by onResume. While it is true, play and timeupdate commands update
     * flags but do not touch the player.
     */
    protected boolean isOnPause = false;
    private final String VideoMediaKey = "videoMedia",
                         AudioMediaKey = "audioMedia";
    private HashMap<String, IMediaPlayer> mPlayerMap = new HashMap<>();
    /**
     * Status per player: 0 after creation, 1 once prepared, -1 after an error. Play and pause act
     * on status 0 or 1, timeupdate only on 1.
     */
    private HashMap<IMediaPlayer, Integer> mPlayerStatus = new HashMap<>();
    /**
     * True for a video player and false for audio. It decides surface attachment, which map key is
     * removed and which play flag applies.
     */
    private HashMap<IMediaPlayer, Boolean> mPlayerType = new HashMap<>();

    /**
     * Largest timeId accepted so far. It starts at 0, so the first positive timeId passes.
     */
    private long currentTime = 0L;

    /**
     * Heights of the bars above and below the video, subtracted from the view height when fitting
     * the video.
     */
    private final int topViewH = Tools.dipToPixel(25),
                      bottomViewH = Tools.dipToPixel(30);

    /**
     * Sets insertMediaType to 0 and wires the texture view's surface callbacks, then sizes the
     * view and the drag frame from the parent size and the drag position.
     */
    public CCInterMediaVideoView(Context context, int parentW, int parentH,
                                 int dragViewX, int dragViewY, CCInterVideoListener interVideoListener) {
        super(context, interVideoListener);
        insertMediaType = 0;

        TextureView textureView = HDUtil.getHDTextureView(context);
        setSurfaceTextureListener(textureView);
        initTextureView(textureView, parentW, parentH);
        initDragView(parentW, parentH, dragViewX, dragViewY);
    }

    private void setSurfaceTextureListener(TextureView mTextureView) {
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Tools.log(TAG, ">> onSurfaceTextureAvailable?width=" + width + "&height=" + height);
                baseSurfaceCreated(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Tools.log(TAG, ">> onSurfaceTextureSizeChanged width=" + width + ", height=" + height);
                baseSurfaceChanged(surface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Tools.log(TAG, "surfaceDestroyed: ");
                baseSurfaceDestroyed(surface);
                // Returning false tells the TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    public void startInterludeMedia(JSONObject data) {
        try {
            final String handler = data.getString("handler"),
                  typeStr = data.getString("type"),
                  timeId = data.optString("timeId");
            // A command with a timeId must carry a value strictly greater than the last accepted
            // one. For example, after 1005 a command with 1003 or 1005 is dropped. Commands
            // without a timeId always pass.
            if(!TextUtils.isEmpty(timeId)){
                if(currentTime < Long.valueOf(timeId)){
                    currentTime = Long.valueOf(timeId);
                }else{
                    return;
                }
            }
            // The old player of this type is released first, so each key holds at most one player.
            // The matching play flag is reset to false, and the audio background is shown only for
            // audio.
            if(handler.equals("init")) {
                IMediaPlayer player = mPlayerMap.get(typeStr);
                if(player != null) {
                    releasePlayer(player);
                    stopShowVideoTime();
                }
                if (typeStr.equals(VideoMediaKey)) {
                    isVideoPlay = false;
                    showAudioBg(false);
                } else {
                    isAudioPlay = false;
                    showAudioBg(true);
                }
                // The msg object supplies the filename for the title bar, the mediaId (also stored
                // as rid) and src, the URL given to the new player.
                topName = data.optJSONObject("msg").optString("filename");
                textViewTop.setText(topName);
                mediaId = rid =data.optJSONObject("msg").optString("mediaId");
                initMediaPlayer(typeStr.equals(VideoMediaKey), data.optJSONObject("msg").optString("src"));
                return;
            }

            IMediaPlayer player = mPlayerMap.get(typeStr);

            if(player == null) {
                Tools.showToast(Tools.getString(R.string.cc_inter_video_player_no_init));
                return;
            }

            // Handler names map to codes: 0 play, 1 pause, 2 timeupdate, 3 close. Any other name
            // stays at -1 and reaches the default branch, which shows an unknown-operation toast.
            int action = -1;
            switch (handler) {
                case "play":
                    action = 0;
                    break;
                case "pause":
                    action = 1;
                    break;
                case "timeupdate":
                    action = 2;
                    break;
                case "close":
                    action = 3;
                    break;
            }

            switch(action) {
                case 0:
                    // Play sets the type's play flag and clears isPause before any check. A video
                    // that is already playing returns early, and a hidden view is made visible
                    // again.
                    showPauseButton(false);

                    if(typeStr.equals(VideoMediaKey)) {
                        isVideoPlay = true;
                        isPause = false;
                        if(player.isPlaying()){
                            return;
                        }
                        if(getVisibility() == View.GONE){
                            setVisibility(View.VISIBLE);
                            mView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        isAudioPlay = true;
                        isPause = false;
                    }
                    // While the host is stopped only the flags change; onResume later restarts
                    // audio from isAudioPlay, and the surface callback restarts video from
                    // isVideoPlay.
                    if(isOnPause) return;
                    // Start only a player that is created or prepared and not already playing.
                    if((mPlayerStatus.get(player) == 1 || mPlayerStatus.get(player) == 0) && !player.isPlaying()) {
                        if(typeStr.equals(VideoMediaKey) && isPause) {
                            return;
                        }

                        if(typeStr.equals(AudioMediaKey) && isPause) {
                            return;
                        }
                        Log.e(TAG, "start: " );
                        player.start();
                    } else {
                        Log.e(TAG, "player: [ "+ mPlayerStatus.get(player) + "] [ " +player.isPlaying() + " ]");
                    }
                    break;
                case 1:
                    // The flag is cleared first, so later seek-complete and prepared callbacks
                    // keep this player paused.
                    if(typeStr.equals(VideoMediaKey)) {
                        isVideoPlay = false;
                    } else {
                        isAudioPlay = false;
                    }

                    if((mPlayerStatus.get(player) == 1 || mPlayerStatus.get(player) == 0) && player.isPlaying()) {
                        if(typeStr.equals(VideoMediaKey) && isPause) {
                            return;
                        }

                        if(typeStr.equals(AudioMediaKey) && isPause) {
                            return;
                        }

                        player.pause();
                    }
                    else {
                        Log.e(TAG, "player: [ "+ mPlayerStatus.get(player) + "] [ " +player.isPlaying() + " ]");
                    }
                    break;
                case 2:
                    if(isOnPause) return;
                    // Only a prepared player is seeked. The msg time is in seconds, so 12.5
                    // becomes seekTo(12500).
                    if(mPlayerStatus.get(player) == 1) {
                        if(typeStr.equals(VideoMediaKey) && isPause) {
                            return;
                        }

                        if(typeStr.equals(AudioMediaKey) && isPause) {
                            return;
                        }

                        player.seekTo((int)(data.getJSONObject("msg").getDouble("time") * 1000));
                    }
                    else {
                        Tools.log(TAG, "player: [ "+ mPlayerStatus.get(player) + "] [ " +player.isPlaying() + " ]");
                    }
                    break;
                default:
                    // Close releases this type's player, stops the time display and tells the host
                    // listener to close.
                    if(action == 3) {
                        releasePlayer(player);
                        stopShowVideoTime();
                        if(interVideoListener != null) interVideoListener.close();
                    } else {
                        Tools.showToast(Tools.getString(R.string.cc_saas_unknown_operation));
                    }
                    break;
            }
        } catch (JSONException e) {
            String errorMsg = Tools.getString(R.string.cc_saas_inter_video_decode_error) + " [ " + e.getMessage() + " ]";
            Tools.log(TAG, errorMsg);
            Tools.showToast(errorMsg);
        }
    }

    /**
     * Restores state from a snapshot. isVideo picks mediaType 1 for video or 2 for audio, and the
     * single isVideoPlay argument fills whichever play flag matches. isPause is set to its inverse
     * before meidaInit is called.
     */
    @Override
    public void initStatus(boolean isVideo, boolean isVideoPlay, String mediaSrc, String topName, String mediaId, int mediaWidth, int mediaHeight) {
        this.isVideo = isVideo;
        if(isVideo){
            this.mediaType = 1;
            this.isVideoPlay = isVideoPlay;
            showAudioBg(false);
        }else{
            this.mediaType = 2;
            this.isAudioPlay = isVideoPlay;
            showAudioBg(true);
        }
        this.isPause = !isVideoPlay;
        this.mediaSrc = mediaSrc;
        this.topName = topName;
        this.textViewTop.setText(topName);
        this.rid = this.mediaId = mediaId;

        // 初始化
        meidaInit();
    }

    /**
     * Replaces any player under the same key, configures the new one and registers it in all three
     * maps with status 0 before preparing asynchronously. From then on the listeners drive
     * playback. It also makes the new player the one held in the player field.
     */
    @Override
    protected void initMediaPlayer(final boolean isVideo, final String mediaPath) {
        try {
            String key = isVideo ? VideoMediaKey : AudioMediaKey;
            player = mPlayerMap.get(key);
            releasePlayer(player);
            player = null;
            player = new IjkMediaPlayer() ;
            ((IjkMediaPlayer) player).setOption(4, "soundtouch", 1L);
            //使用精确的seek，用于优化视频cut画面的问题
            ((IjkMediaPlayer) player).setOption(4, "enable-accurate-seek", 1L);
            //清除dns缓存
            ((IjkMediaPlayer) player).setOption(1, "dns_cache_clear", 1L);
            ((IjkMediaPlayer) player).setOption(4, "reconnect", 1L);
            //设置最大缓存
            ((IjkMediaPlayer) player).setOption(1, "max_cached_duration", 3000L);
            ((IjkMediaPlayer) player).setOption(1, "fflags", "fastseek");
            ((IjkMediaPlayer) player).setOption(4, "framedrop", 5L);

            // Registration happens before prepareAsync, because each callback looks up the
            // player's kind and status in these maps.
            mPlayerMap.put(key, player);
            mPlayerType.put(player, isVideo);
            mPlayerStatus.put(player, 0);

            // A video needs the view visible so its TextureView can supply a surface.
            if(isVideo && getVisibility() != View.VISIBLE){
                setVisibility(View.VISIBLE);
                mView.setVisibility(View.VISIBLE);
            }
            player.setScreenOnWhilePlaying(true);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // The video size is stored first so the layout can be fitted before playback
                    // begins.
                    videoW = mp.getVideoWidth();
                    videoH = mp.getVideoHeight();
                    if(isVideo) {
                        changeVideoLayout(getWidth(), getHeight());
                    }

                    // Only a video player gets the TextureView's surface. If the surface is not
                    // available yet, baseSurfaceCreated attaches it later.
                    if (mPlayerType.get(mp)) {
                        SurfaceTexture surface = ((TextureView) mView).getSurfaceTexture();
                        if (surface != null)
                            mp.setSurface(new Surface(surface));
                    }

                    // Status 1 lets play, pause and timeupdate act on this player.
                    mPlayerStatus.put(mp, 1);
                    // role 0 drives playback itself; other roles follow the play flags
                    if (CCAtlasClient.getInstance().getRole() == 0) {
                        mediaPlay();
                    } else if (mPlayerType.get(mp)) {
                        if (isVideoPlay){
                            mp.start();
                        }
                    } else if (isAudioPlay){
                        mp.start();
                    }

                    // When isPause is set, the player is paused 2000 ms later on a timer thread,
                    // and only if its status is still 1. A player released or errored in the
                    // meantime is left alone.
                    if(isPause) {
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Integer status = mPlayerStatus.get(mp);
                                if (status != null && status == 1) mp.pause();
                            }
                        }, 2000);
                    }
                    startShowVideoTime();
                }
            });
            player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    // After a seek the playing state is forced to match the flag. A video that
                    // should be paused is paused 1000 ms later, audio is paused at once, and a
                    // player that should play is started.
                    if (mPlayerType.get(mp)) {
                        if(!isVideoPlay && mp.isPlaying()) {
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    mp.pause();
                                }
                            }, 1000);
                        }
                        if (isVideoPlay && !mp.isPlaying()) mp.start();
                    } else {
                        if (!isAudioPlay && mp.isPlaying()) mp.pause();
                        if (isAudioPlay && !mp.isPlaying()) mp.start();
                    }
                }
            });
            player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer player, int i, int i1) {
                    // The status is marked -1, the player is reset and released, and it is dropped
                    // from mPlayerMap by kind. Later commands for that type then show the
                    // not-initialised toast.
                    mPlayerStatus.put(player, -1);
                    player.reset();
                    player.release();
                    Log.e(TAG, "onError: [ " + i + "-" + i1 + " ]");
                    HDUtil.showToast(Tools.getString(R.string.cc_saas_inter_video_play_error) + " [ " + i + "-" + i1 + " ]");

                    if (mPlayerType.get(player)) {
                        mPlayerMap.remove(VideoMediaKey);
                    } else {
                        mPlayerMap.remove(AudioMediaKey);
                    }

                    // Only a video error hides the view; an audio error leaves it as it is.
                    if (mPlayerType.get(player) && getVisibility() == View.VISIBLE) {
                        setVisibility(View.GONE);
                        mView.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
            player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer player) {
                    // On completion the same source is loaded and prepared again. onPrepared then
                    // runs again and applies the current play flags, so the media restarts from
                    // the beginning.
                    player.reset();
                    try {
                        player.setDataSource(mediaPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    player.prepareAsync();
                }
            });
            player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                    return false;
                }
            });

            player.setDataSource(mediaPath);
            player.prepareAsync() ;
        } catch (Exception ex) {
            // If setup throws, the partly built player is removed from all maps, stopped, detached
            // and released, so no half-initialised entry stays behind.
            Tools.log(TAG, "initMediaPlayer: [ " + ex.toString() + " ]" );
            String errMsg = Tools.getString(R.string.cc_saas_inter_video_init_error) + " [ " + ex.toString() + " ]";
            HDUtil.showToast(errMsg);
            if(player != null) {
                String key = isVideo ? VideoMediaKey : AudioMediaKey;
                mPlayerMap.remove(key);
                mPlayerType.remove(player);
                mPlayerStatus.remove(player);
                player.stop();
                player.setDisplay(null);
                player.release();
            }
        }
    }

    @Override
    protected void initHideView() {
    }

    @Override
    public synchronized void changeVideoLayout(int screenW, int screenH) {
        // Nothing is laid out until onPrepared has supplied a video size.
        if(videoW == 0 || videoH == 0 || mView == null) {
            return;
        }

        // Fits the video inside the area between the bars, keeping its aspect ratio, centred
        // horizontally and vertically. For example, with a 800x600 view and bars of 50 and 60 px,
        // realH is 490. A 1280x720 video gives scale max(1.6, 1.47) = 1.6, a size of 800x450 and a
        // topMargin of 20.
        int realH = screenH - topViewH - bottomViewH;
        float scale = Math.max(videoW / (float) screenW, videoH / (float) realH);
        int scaleW = (int)(videoW / scale);
        int scaleH = (int)(videoH / scale);
        ViewGroup.LayoutParams mTextureParams = new FrameLayout.LayoutParams(scaleW, scaleH);
        ((FrameLayout.LayoutParams) mTextureParams).topMargin = (realH - scaleH) / 2;
        ((FrameLayout.LayoutParams) mTextureParams).gravity = Gravity.CENTER_HORIZONTAL;
        mView.setLayoutParams(mTextureParams);
    }

    @Override
    public void mediaSetVolume(int volume) {

    }

    @Override
    public void syncMediaTime(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");
            syncMediaTime = (int)(data.getDouble("current_time") * 1000);
            String currientTimeStr = data.getString("current_time");

            if(player!=null&&player.isPlaying()){
                if(Math.abs(Float.parseFloat(currientTimeStr) - player.getCurrentPosition() / 1000)>=5){
                    player.seekTo((long) (data.getDouble("current_time") * 1000));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the view only for video, stops the player only if it is prepared, and removes it from
     * all three maps before releasing it.
     */
    private void releasePlayer(IMediaPlayer player) {
        if(player != null) {
            // The player's own kind decides which map key is removed and whether the view is
            // hidden. The isVideo field is used only for a player with no recorded kind.
            Boolean kind = mPlayerType.get(player);
            boolean playerIsVideo = kind != null ? kind : isVideo;
            if(playerIsVideo) {
                player.setDisplay(null);
                if(getVisibility() == View.VISIBLE){
                    setVisibility(View.GONE);
                    mView.setVisibility(View.GONE);
                }
            }
            if(mPlayerStatus.get(player) == 1) {
                player.stop();
            }
            mPlayerMap.remove(playerIsVideo ? VideoMediaKey : AudioMediaKey);
            mPlayerType.remove(player);
            mPlayerStatus.remove(player);
            player.release();
        }
    }

    @Override
    protected void playMediaPlayer() {
        if (player != null)
            player.start();
    }

    @Override
    protected void pauseMediaPlayer() {
        if (player != null)
            player.pause();
    }

    @Override
    protected void seekToMediaPlayer(long position) {
        if (player != null)
            player.seekTo(position);
    }

    @Override
    public void closeMediaPlayer() {
        try {
            if (player != null) {
                stopShowVideoTime();
                ArrayList<IMediaPlayer> others = new ArrayList<>(mPlayerMap.values());
                mPlayerMap.clear();
                player.setDisplay(null);
                if (mPlayerStatus != null && mPlayerStatus.size() > 1 && mPlayerStatus.get(player) == 1)
                    player.stop();
                mPlayerType.remove(player);
                mPlayerStatus.remove(player);
                player.release();
                for (IMediaPlayer other : others) {
                    if (other != player) releasePlayer(other);
                }
                // Nulling player makes mediaPlayerIsEmpty return true and turns the protected
                // hooks into no-ops.
                player = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean mediaPlayerIsEmpty() {
        return player == null;
    }

    @Override
    public long mediaPlayerDuration() {
        // Returns 0 when there is no player, as does the position getter below.
        if (player != null) return player.getDuration();
        return 0;
    }

    @Override
    public long mediaPlayerCurrentPosition() {
        if (player != null) return player.getCurrentPosition();
        return 0;
    }

    /**
     * A new surface is given to the video player. If video should play, the player is started, and
     * if it had already progressed it is seeked to the last synced time. That time stays 0 until
     * syncMediaTime runs.
     */
    private void baseSurfaceCreated(SurfaceTexture surfaceTexture) {
        if(mPlayerMap == null){
            return;
        }
        IMediaPlayer player = mPlayerMap.get(VideoMediaKey);
        if (player != null) {
            player.setSurface(new Surface(surfaceTexture));
            long position = player.getCurrentPosition();
            if (isVideoPlay) {
                player.start();
                if (position != 0 ) {
                    player.seekTo(syncMediaTime);
                }
            }
        }
    }

    private void baseSurfaceChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * When the surface goes away, the video player is paused for every role except 0, which keeps
     * playing.
     */
    private void baseSurfaceDestroyed(SurfaceTexture surface) {
        if (mPlayerMap.containsKey(VideoMediaKey)) {
            if (CCAtlasClient.getInstance().getRole() != 0) {
                IMediaPlayer player = mPlayerMap.get(VideoMediaKey);
                if (player != null){
                    player.pause();
                }
            }
        }
    }

    /**
     * Clears isOnPause and shows the view again if needInitVideoPlayer is set. An audio player
     * whose flag says play is restarted and, if it had progressed, seeked to the last synced time.
     * Video is resumed by the surface callback instead.
     */
    @Override
    public void onResume() {
        isOnPause = false;

        if(needInitVideoPlayer){
            setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
        }
        if(mPlayerMap == null){
            return;
        }
        IMediaPlayer player = mPlayerMap.get(AudioMediaKey);
        if(player != null) {
            long position = player.getCurrentPosition();
            if(isAudioPlay) {
                player.start();
                if(position != 0) {
                    player.seekTo(syncMediaTime);
                }
            }
        }
    }

    /**
     * Marks the host as stopped, so play and timeupdate commands leave the players alone, and
     * pauses audio that should be playing. Video is paused by the surface-destroyed callback.
     */
    @Override
    public void onStop() {
        isOnPause = true;
        if(mPlayerMap != null) {
            if(mPlayerMap.containsKey(AudioMediaKey) && isAudioPlay) {
                IMediaPlayer player = mPlayerMap.get(AudioMediaKey);
                if (player != null) player.pause();
            }
        }

    }

}
