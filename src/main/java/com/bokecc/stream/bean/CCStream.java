/*
 * Extends the base stream bean with the view a stream is drawn into and two inter-cut flags. These
 * are plain fields read and written through accessors, and TrtcLiveManager sets both flags to
 * false for each remote user.
 */
package com.bokecc.stream.bean;

import android.view.View;

import com.bokecc.sskt.base.bean.CCBaseBean;

/**
 * An audio/video stream as the media engines report it.
 */
public class CCStream extends CCBaseBean.CCStream {
    /**
     * Null until setView is called.
     */
    private View mView;
    private boolean mInterCutVideo;
    private boolean mInterCutAudio;

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        this.mView = view;
    }

    public boolean isInterCutVideo() {
        return mInterCutVideo;
    }

    public void setInterCutVideo(boolean interCutVideo) {
        this.mInterCutVideo = interCutVideo;
    }

    public boolean isInterCutAudio() {
        return mInterCutAudio;
    }

    public void setInterCutAudio(boolean interCutAudio) {
        this.mInterCutAudio = interCutAudio;
    }
}
