package com.bokecc.room.drag.model;

import org.json.JSONArray;

/**
 * A page of a smart-pen practice sheet and the strokes already drawn on it.
 */
public class CCDotDocInfo {

    private String docId;
    private String docName;
    /**
     * The page's size in the pen's dot units; pen points are divided by it into fractions of the page.
     */
    private double dotWidth;
    /**
     * Dividing a pen point by these gives a fraction of the page; x 1500 on a dotWidth of 3000
     * gives 0.5. Both are 0 until set.
     */
    private double dotHeight;
    /**
     * The serial the pen reads from the printed page; it identifies the page.
     */
    private String pageSerial;
    /**
     * Read together with totalPage to place this page in the sheet.
     */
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

    public double getDotWidth() {
        return dotWidth;
    }

    public void setDotWidth(double dotWidth) {
        this.dotWidth = dotWidth;
    }

    public double getDotHeight() {
        return dotHeight;
    }

    public void setDotHeight(double dotHeight) {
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

    /**
     * Returns the held array itself, so a change made through it changes this page's strokes.
     */
    public JSONArray getDrawArray() {
        return drawData;
    }

    /**
     * Until this is called the strokes are null, not an empty array.
     */
    public void setDrawData(JSONArray drawData) {
        this.drawData = drawData;
    }
}
