/*
 * Plays inserted media in a draggable, resizable window, sending every playback control to the
 * shared CCAtlasClient player rather than to a local player. One constructor renders into a new HD
 * texture view to be played later through initStatus; the other subscribes a remote stream and
 * starts its audio at once. initStatus records whether the media is video or audio, plus its name
 * and ids, then calls initMediaPlayer, which starts the client player on mView and ties the base
 * class's time display to its start and stop callbacks. Only the teacher role (0) broadcasts the
 * starting position.
 */
package com.bokecc.room.drag.view.multimedia.inter;

import android.content.Context;
import android.view.View;

import com.bokecc.common.stream.CCStreamPlayerCallback;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;

import org.json.JSONObject;

public class CCInterWebrtcVideoView extends CCInterVideoBaseView {

    public CCInterWebrtcVideoView(Context context, int minWidth, int minHeight, int maxWidth, int maxHeight, CCInterVideoListener listener) {
        super(context,listener);
        // Marks this view as insert media type 1; the stream constructor does not set it and
        // leaves the base class value.
        insertMediaType = 1;
        // The texture view starts at the minimum size; maxWidth and maxHeight reach only
        // initDragView.
        initTextureView(HDUtil.getHDTextureView(context),minWidth,minHeight);
        initDragView(minWidth,minHeight,maxWidth,maxHeight);
    }

    public CCInterWebrtcVideoView(Context context, SubscribeRemoteStream videoStream, int minWidth, int minHeight, int maxWidth, int maxHeight,CCInterVideoListener listener) {
        super(context,listener);
        try {
            // type 2 subscribes the stream as a screen stream, with a fixed (non-adaptive) orientation
            View webrtcVideoTextureView = CCAtlasClient.getInstance().subscribeRemoteStream(context,videoStream.getRemoteStream(),2,false);
            // Audio starts before the returned view is checked, so sound can play even when the
            // toast below reports a failed subscription.
            CCAtlasClient.getInstance().playAudio(videoStream.getRemoteStream());
            if (webrtcVideoTextureView != null) {
                initTextureView(webrtcVideoTextureView,minWidth,minHeight);
            }else {
                Tools.showToast(Tools.getString(R.string.cc_saas_subscription_failed));
            }
            // Drag limits are set whether or not a view was returned; an exception earlier in the
            // block skips this call.
            initDragView(minWidth,minHeight,maxWidth,maxHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initHideView() {
        if(CCAtlasClient.getInstance().getRole()!=0){//如果不是老师，隐藏视频播放进度条
            tvCurrentTime.setVisibility(View.GONE);
            tvAllTime.setVisibility(View.GONE);
            iv_bottom_layout_volume_ll.setVisibility(View.GONE);
        }
    }
    @Override
    public void initStatus(boolean isVideo,boolean isVideoPlay, String url, String mediaName, String mediaId, int currentLeft, int currentTop){
        this.isVideo = isVideo;
        // Video sets mediaType 1, keeps the play flag in isVideoPlay and hides the audio
        // background; audio sets mediaType 2, keeps it in isAudioPlay and shows the background.
        // For example, initStatus(false, true, ...) gives mediaType 2, isAudioPlay true and
        // isPause false.
        if (isVideo){
            mediaType = 1;
            this.isVideoPlay = isVideoPlay;
            showAudioBg(false);
        }else {
            mediaType = 2;
            this.isAudioPlay = isVideoPlay;
            showAudioBg(true);
        }
        isPause = !isVideoPlay;
        mediaSrc = url;
        topName = mediaName;
        textViewTop.setText(topName);
        this.mediaId = mediaId;
        // rid is kept equal to mediaId, so both fields name the same media.
        rid = mediaId;
        initMediaPlayer(isVideo,url);
        // Only the teacher sends move type 1, passing the given position as both the start and the
        // end coordinates.
        if(CCAtlasClient.getInstance().getRole() == 0)
            sendMoveMsg(1,currentLeft,currentTop,currentLeft,currentTop);
    }

    @Override
    protected void initMediaPlayer(boolean isVideo, String mediaSrc) {
        // Only onPlayStart and onPlayStop do work, starting and stopping the base class's
        // elapsed-time display; every other callback is ignored.
        CCAtlasClient.getInstance().startPlay(mView, mediaSrc, true, new CCStreamPlayerCallback() {
            @Override
            public void onSize(int width, int height) {

            }

            @Override
            public void onPlayStart() {
                Tools.log("houge","webrtc:onPlayStart");
                startShowVideoTime();
            }

            @Override
            public void onProcessInterval(long currentProcess) {

            }

            @Override
            public void onLoadComplete() {

            }

            @Override
            public void onVideoBegin() {

            }

            @Override
            public void onAudioBegin() {

            }

            @Override
            public void onBufferBegin() {

            }

            @Override
            public void onBufferEnd() {

            }

            @Override
            public void onPlayError(int errorCode) {

            }

            @Override
            public void onPlayStop() {
                stopShowVideoTime();
            }

            @Override
            public void onPlayEnd() {

            }

            @Override
            public void onPlayPause() {

            }

            @Override
            public void onPlayResume() {

            }

            @Override
            public void onSeekComplete(int result, long currentTime) {

            }
        });
    }

    /**
     * Time sync and interlude start messages have no effect on this view.
     */
    @Override
    public void syncMediaTime(JSONObject msg) {

    }

    @Override
    public void startInterludeMedia(JSONObject msg) {

    }

    /**
     * Play, pause, seek, close, duration, position and volume all go to the CCAtlasClient
     * singleton without touching this view's fields.
     */
    @Override
    public void playMediaPlayer() {
        CCAtlasClient.getInstance().resumePlay();
    }

    @Override
    public void pauseMediaPlayer() {
        CCAtlasClient.getInstance().pausePlay();
    }

    @Override
    public void seekToMediaPlayer(long currentPosition) {
        CCAtlasClient.getInstance().seekToPlayer(currentPosition);
    }

    @Override
    public void closeMediaPlayer() {
        CCAtlasClient.getInstance().closePlayer();
    }

    @Override
    public long mediaPlayerDuration() {
        return CCAtlasClient.getInstance().mediaPlayerDuration();
    }

    @Override
    public long mediaPlayerCurrentPosition() {
        return CCAtlasClient.getInstance().mediaPlayerCurrentPosition();
    }

    @Override
    public void mediaSetVolume(int currentProcess) {
        CCAtlasClient.getInstance().setVolume(currentProcess);
    }

    @Override
    public void changeVideoLayout(int currentLeft,int currentTop) {

    }

    /**
     * Always reports a player as present, so callers never treat this view as having an empty
     * player.
     */
    @Override
    public boolean mediaPlayerIsEmpty() {
        return false;
    }

    /**
     * Lifecycle callbacks do nothing; playback is not paused or resumed along with the host.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }
}
