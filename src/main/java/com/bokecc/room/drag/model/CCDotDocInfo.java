package com.bokecc.room.drag.model;

import org.json.JSONArray;

/**
 * A page of a smart-pen practice sheet and the strokes already drawn on it.
 */
public class CCDotDocInfo {

    private String docId;
    private String docName;
    private int dotWidth;
    private int dotHeight;
    /**
     * The serial the pen reads from the printed page; it identifies the page.
     */
    private String pageSerial;
    private int pageIndex;
    private int totalPage;
    private String url;
    private String picDomain;
    /**
     * Each entry is {"data": "<stroke JSON text>"}.
     */
    private JSONArray drawData;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getDotWidth() {
        return dotWidth;
    }

    public void setDotWidth(int dotWidth) {
        this.dotWidth = dotWidth;
    }

    public int getDotHeight() {
        return dotHeight;
    }

    public void setDotHeight(int dotHeight) {
        this.dotHeight = dotHeight;
    }

    public String getPageSerial() {
        return pageSerial;
    }

    public void setPageSerial(String pageSerial) {
        this.pageSerial = pageSerial;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPicDomain(String picDomain) {
        this.picDomain = picDomain;
    }

    public JSONArray getDrawArray() {
        return drawData;
    }

    public void setDrawData(JSONArray drawData) {
        this.drawData = drawData;
    }
}
