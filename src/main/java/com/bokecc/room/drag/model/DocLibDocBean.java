package com.bokecc.room.drag.model;

/**
 * A document of the resource library, as the library list returns it.
 */
public class DocLibDocBean {

    // Gson fills the fields from the JSON keys of the same names.
    private String id;
    private String name;
    /**
     * The number of pages: showPreviewDoc fills it from the preview's total_page.
     */
    private int pageSize;
    private String picDomain;
    /**
     * showPreviewDoc fills it from the key spelled "rooom_id".
     */
    private String roomId;
    /**
     * Conversion mode of the document (2 is an animated PPT).
     */
    private int mode;
    /**
     * 1 when the document was converted by the SDK.
     */
    private int useSDK;
    /**
     * Conversion state; 1 is converted and ready to open.
     */
    private int status;

    /**
     * Besides Gson, showPreviewDoc builds this bean by hand from the room's preview document.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getPicDomain() {
        return picDomain;
    }

    public void setPicDomain(String picDomain) {
        this.picDomain = picDomain;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getUseSDK() {
        return useSDK;
    }

    public void setUseSDK(int useSDK) {
        this.useSDK = useSDK;
    }

    /**
     * No setter: status only comes from the library JSON, so a bean built by hand, as the preview
     * document is, reads 0.
     */
    public int getStatus() {
        return status;
    }
}
