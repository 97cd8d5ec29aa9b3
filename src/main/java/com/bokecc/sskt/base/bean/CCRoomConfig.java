/*
 * Mutable bag of room settings with one getter and one setter per field and no checks or parsing
 * of its own. Until a setter runs, each field keeps its Java default: false for flags, 0 for ints,
 * and null for strings, nested beans and the JSON object. Nested beans and the JSON object are
 * stored and returned by reference, so a caller that changes what a getter returns changes the
 * stored config too.
 */
package com.bokecc.sskt.base.bean;

import org.json.JSONObject;

/**
 * Room configuration read before joining.
 */
public class CCRoomConfig {
    /**
     * Held by reference, not copied; the same CCVersionInfo object is shared with whoever set it.
     */
    private CCVersionInfo versionInfo;
    private CCPracticeInfo practiceInfo;
    private String background_url;
    private String background_color;
    /**
     * Each flag reads false until its setter is called, so a config built without one looks
     * switched off rather than missing.
     */
    private boolean mirror;
    private boolean autoUpMic;
    private boolean assistCamera;
    private boolean pipPermission;
    /**
     * Returned exactly as set; it is 0 until setWhiteboardType runs, and no range of allowed
     * values is checked here.
     */
    private int whiteboardType;
    private String cameraAngle;
    /**
     * 1 when the room is split into groups.
     */
    private int group_status;
    /**
     * Null until setcCInteractiveInfo runs, so readers of the dice state must check for null
     * first.
     */
    private CCInteractiveInfo cCInteractiveInfo;
    /**
     * Null when the server sends no class-over countdown.
     */
    private CCCountClassOverInfo ccCountClassOverInfo;
    /**
     * Kept as the raw org.json object; getPreview_document hands back this same instance, so edits
     * made through it alter the stored value.
     */
    private JSONObject preview_document;
    private boolean translate;
    private boolean stream_separate;
    private boolean page_change_switch;
    private boolean sound_quality;

    public CCVersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(CCVersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public CCPracticeInfo getPracticeInfo() {
        return practiceInfo;
    }

    public void setPracticeInfo(CCPracticeInfo practiceInfo) {
        this.practiceInfo = practiceInfo;
    }

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isAutoUpMic() {
        return autoUpMic;
    }

    public void setAutoUpMic(boolean autoUpMic) {
        this.autoUpMic = autoUpMic;
    }

    /**
     * Named with get rather than is, like getPipPermission and getStream_separate, while the other
     * flags use is; callers must use each name as written.
     */
    public boolean getAssistCamera() {
        return assistCamera;
    }

    public void setAssistCamera(boolean assistCamera) {
        this.assistCamera = assistCamera;
    }

    public boolean getPipPermission() {
        return pipPermission;
    }

    public void setPipPermission(boolean pipPermission) {
        this.pipPermission = pipPermission;
    }

    public int getWhiteboardType() {
        return whiteboardType;
    }

    public void setWhiteboardType(int whiteboardType) {
        this.whiteboardType = whiteboardType;
    }

    public String getCameraAngle() {
        return cameraAngle;
    }

    public void setCameraAngle(String cameraAngle) {
        this.cameraAngle = cameraAngle;
    }

    public int getGroup_status() {
        return group_status;
    }

    public void setGroup_status(int group_status) {
        this.group_status = group_status;
    }

    /**
     * The lower-case c after get mirrors the field name cCInteractiveInfo.
     */
    public CCInteractiveInfo getcCInteractiveInfo() {
        return cCInteractiveInfo;
    }

    public void setcCInteractiveInfo(CCInteractiveInfo cCInteractiveInfo) {
        this.cCInteractiveInfo = cCInteractiveInfo;
    }

    public CCCountClassOverInfo getCcCountClassOverInfo() {
        return ccCountClassOverInfo;
    }

    public void setCcCountClassOverInfo(CCCountClassOverInfo ccCountClassOverInfo) {
        this.ccCountClassOverInfo = ccCountClassOverInfo;
    }

    public JSONObject getPreview_document() {
        return preview_document;
    }

    public void setPreview_document(JSONObject preview_document) {
        this.preview_document = preview_document;
    }

    public boolean isTranslate() {
        return translate;
    }

    public void setTranslate(boolean translate) {
        this.translate = translate;
    }

    public boolean getStream_separate() {
        return stream_separate;
    }

    public void setStream_separate(boolean stream_separate) {
        this.stream_separate = stream_separate;
    }

    public boolean isPage_change_switch() {
        return page_change_switch;
    }

    public void setPage_change_switch(boolean page_change_switch) {
        this.page_change_switch = page_change_switch;
    }

    public boolean isSound_quality() {
        return sound_quality;
    }

    public void setSound_quality(boolean sound_quality) {
        this.sound_quality = sound_quality;
    }
}
