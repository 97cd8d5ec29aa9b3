/*
 * Mutable state of one video tile, which the room screens pass between the top strip, the board
 * and the picture-in-picture. It holds the subscribed stream, the view the video renders into, the
 * tile's owner, and flags for what the tile shows. The activity addresses tiles by userId when it
 * tells the strip and the board about changes. It tells a remote tile from a local one by whether
 * getStream() and that stream's remote stream are both set. Fields are only stored and read back;
 * the boolean getters are named get rather than is, and addViewGroup has a setter only.
 */
package com.bokecc.room.drag.model;

import android.view.View;

import com.bokecc.sskt.base.bean.SubscribeRemoteStream;

/**
 * One video tile of the room: its stream, its render view, its owner and its display state.
 */
public class VideoStreamView {

    /**
     * showPip checks this and its remote stream before use. When both are set, the tile goes to
     * the picture-in-picture through addPipView; otherwise the tile itself is passed to
     * addVideoView.
     */
    private SubscribeRemoteStream stream;
    private View texture;
    /**
     * The key the activity uses for this tile: showPip, reStorePipView and the board's
     * updateVideos calls all pass this id, not the tile object.
     */
    private String userId;
    private String userName;
    private int role;
    /**
     * Tile kind in one-to-one rooms; 0 is the local tile, which is not re-rendered.
     */
    private int type;
    /**
     * Kept as text in the "yyyy-MM-dd HH.mm.ss" form the comparators sort by.
     */
    private String joinTime;
    private String cameraAngle;
    private boolean full;
    private boolean haveVideo;
    private int localVideoLocation;
    private boolean showHandUp;
    private boolean showPipTip;
    private boolean showPlaceHolder;
    private boolean showVideoLoading;
    private float soundLevel;
    /**
     * True once the tile was added to the top strip by addVideoView (the local preview).
     */
    private boolean addViewGroup;

    public SubscribeRemoteStream getStream() {
        return stream;
    }

    public void setStream(SubscribeRemoteStream stream) {
        this.stream = stream;
    }

    public View getTexture() {
        return texture;
    }

    public void setTexture(View texture) {
        this.texture = texture;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getCameraAngle() {
        return cameraAngle;
    }

    public void setCameraAngle(String cameraAngle) {
        this.cameraAngle = cameraAngle;
    }

    public boolean getFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public boolean getHaveVideo() {
        return haveVideo;
    }

    public void setHaveVideo(boolean haveVideo) {
        this.haveVideo = haveVideo;
    }

    public int getLocalVideoLocation() {
        return localVideoLocation;
    }

    public void setLocalVideoLocation(int localVideoLocation) {
        this.localVideoLocation = localVideoLocation;
    }

    public boolean getShowHandUp() {
        return showHandUp;
    }

    public void setShowHandUp(boolean showHandUp) {
        this.showHandUp = showHandUp;
    }

    public boolean getShowPipTip() {
        return showPipTip;
    }

    public void setShowPipTip(boolean showPipTip) {
        this.showPipTip = showPipTip;
    }

    public boolean getShowPlaceHolder() {
        return showPlaceHolder;
    }

    public void setShowPlaceHolder(boolean showPlaceHolder) {
        this.showPlaceHolder = showPlaceHolder;
    }

    public boolean getShowVideoLoading() {
        return showVideoLoading;
    }

    public void setShowVideoLoading(boolean showVideoLoading) {
        this.showVideoLoading = showVideoLoading;
    }

    public float getSoundLevel() {
        return soundLevel;
    }

    public void setSoundLevel(float soundLevel) {
        this.soundLevel = soundLevel;
    }

    public void setAddViewGroup(boolean addViewGroup) {
        this.addViewGroup = addViewGroup;
    }
}
