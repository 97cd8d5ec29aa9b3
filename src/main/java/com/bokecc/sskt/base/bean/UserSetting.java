/*
 * Per-user rights and device state held as plain fields with getters and setters: eight booleans
 * (audio, video, chat, draw, PPT, share, assistant teacher, hand-up) and two strings. Booleans
 * default to false and strings to null, so an object that has not been filled yet denies every
 * right and has no camera angle or device status.
 */
package com.bokecc.sskt.base.bean;

/**
 * Per-user permissions and device state.
 */
public class UserSetting {
    /**
     * Each right starts false and changes only through its setter, so a fresh object denies audio,
     * video, chat and drawing.
     */
    private boolean allowAudio;
    private boolean allowVideo;
    private boolean allowChat;
    private boolean allowDraw;
    /**
     * Right to trigger PPT animations and pages (setting "allow_trigger").
     */
    private boolean allowPPT;
    private boolean allowShare;
    /**
     * Set up as assistant teacher (setting "allow_assistant").
     */
    private boolean setupTeacher;
    /**
     * Hand-up state; false until setHandUp(true) is called.
     */
    private boolean handUp;
    /**
     * The angle is stored as a string and is not parsed or range-checked here.
     */
    private String cameraAngle;
    /**
     * Three characters, '1' for on: camera, microphone, microphone as the user itself reports it.
     */
    private String deviceStatus;

    /**
     * Returns the status string unchanged; following the field's layout, "101" would mean camera
     * on, microphone off and the self-reported microphone on.
     */
    public boolean isAllowAudio() {
        return allowAudio;
    }

    public void setAllowAudio(boolean allowAudio) {
        this.allowAudio = allowAudio;
    }

    public boolean isAllowVideo() {
        return allowVideo;
    }

    public void setAllowVideo(boolean allowVideo) {
        this.allowVideo = allowVideo;
    }

    public boolean isAllowChat() {
        return allowChat;
    }

    public void setAllowChat(boolean allowChat) {
        this.allowChat = allowChat;
    }

    public boolean isAllowDraw() {
        return allowDraw;
    }

    public void setAllowDraw(boolean allowDraw) {
        this.allowDraw = allowDraw;
    }

    public boolean isAllowPPT() {
        return allowPPT;
    }

    public void setAllowPPT(boolean allowPPT) {
        this.allowPPT = allowPPT;
    }

    public boolean isAllowShare() {
        return allowShare;
    }

    public void setAllowShare(boolean allowShare) {
        this.allowShare = allowShare;
    }

    public boolean isSetupTeacher() {
        return setupTeacher;
    }

    public void setSetupTeacher(boolean setupTeacher) {
        this.setupTeacher = setupTeacher;
    }

    public boolean isHandUp() {
        return handUp;
    }

    public void setHandUp(boolean handUp) {
        this.handUp = handUp;
    }

    public String getCameraAngle() {
        return cameraAngle;
    }

    public void setCameraAngle(String cameraAngle) {
        this.cameraAngle = cameraAngle;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
