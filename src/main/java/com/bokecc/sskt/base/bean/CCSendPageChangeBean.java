/*
 * Carries one page change for sending: the document, the page shown and the page count, a url, an
 * SDK flag, a mode, the canvas size and who should receive it. Values are kept as given, with no
 * checks and no shared type with the stroke bean.
 */
package com.bokecc.sskt.base.bean;

import java.util.ArrayList;

/**
 * One smart-pen page change to send over IM.
 */
public class CCSendPageChangeBean {
    private String mFileName;
    private int mPage;
    /**
     * No check ties mPage to mTotalPage; page 5 with a total of 3 is stored as given.
     */
    private int mTotalPage;
    private String mUrl;
    private boolean mUseSDK;
    /**
     * Unchecked int; any value set is returned unchanged.
     */
    private int mMode;
    private String mDocId;
    private int mWidth;
    private int mHeight;
    private boolean mBroadcast;
    /**
     * Stored by reference and not reconciled with mBroadcast here; the bean keeps both as given.
     */
    private ArrayList<String> mToUserIdList;

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalPage) {
        this.mTotalPage = totalPage;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public boolean isUseSDK() {
        return mUseSDK;
    }

    public void setUseSDK(boolean useSDK) {
        this.mUseSDK = useSDK;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public String getDocId() {
        return mDocId;
    }

    public void setDocId(String docId) {
        this.mDocId = docId;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public boolean isBroadcast() {
        return mBroadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.mBroadcast = broadcast;
    }

    public ArrayList<String> getToUserIdList() {
        return mToUserIdList;
    }

    public void setToUserIdList(ArrayList<String> toUserIdList) {
        this.mToUserIdList = toUserIdList;
    }
}
