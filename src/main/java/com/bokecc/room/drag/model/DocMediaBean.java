package com.bokecc.room.drag.model;

/**
 * The state of media played inside a document page.
 */
public class DocMediaBean {

    // Gson fills the fields from the JSON keys of the same names.
    private String docId;
    /**
     * pageNum is the page of docId the media belongs to; dpData stays raw text.
     */
    private int pageNum;
    private String dpData;

    public String getDocId() {
        return docId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getDpData() {
        return dpData;
    }
}
