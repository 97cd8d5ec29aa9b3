/*
 * Serializable description of one document in a room, holding its id, name, MD5, size, page count,
 * mode, container size, status, conversion flag and list of page image URLs. It only stores values
 * through getters and setters and does no checks or conversion. Every field is a String, a
 * primitive or an ArrayList of String, so an instance can be serialized whole.
 */
package com.bokecc.ccdocview.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DocInfo implements Serializable {

    private String mDocId;
    private String mName;
    private String mMD5;
    private String mRoomId;
    private String mThumbnailsUrl;
    private long mSize;
    private int mPageTotalNum;
    private int mDocMode;
    private int mWidth, mHeight;//文档容器的宽和高
    private int mDocStatus;//文档的状态
    private boolean isUseSDK;//是否已经使用sdk转换过
    /**
     * Stays -1 until setPosition is called, so -1 means no position has been assigned yet.
     */
    private int position = -1;
    /**
     * Stays -1 until setStep is called.
     */
    private int step = -1;
    /**
     * Read and written through isSetupTeacher and setSetupTeacher, and false until set.
     */
    private boolean isAllSetupTeacher = false;
    /**
     * The setter stores the caller's list reference and the getter hands back that same list, so
     * changes made to it by either side are seen by the other.
     */
    private ArrayList<String> mAllImgUrls;

    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDocId() {
        return mDocId;
    }

    public void setDocId(String mDocId) {
        this.mDocId = mDocId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getMD5() {
        return mMD5;
    }

    public void setMD5(String mMD5) {
        this.mMD5 = mMD5;
    }

    public int getPageTotalNum() {
        return mPageTotalNum;
    }

    public void setPageTotalNum(int mPageTotalNum) {
        this.mPageTotalNum = mPageTotalNum;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public boolean isUseSDK() {
        return isUseSDK;
    }

    public void setUseSDK(boolean useSDK) {
        isUseSDK = useSDK;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getThumbnailsUrl() {
        return mThumbnailsUrl;
    }

    public void setThumbnailsUrl(String mThumbnailsUrl) {
        this.mThumbnailsUrl = mThumbnailsUrl;
    }

    public ArrayList<String> getAllImgUrls() {
        return mAllImgUrls;
    }

    public void setAllImgUrls(ArrayList<String> mAllImgUrls) {
        this.mAllImgUrls = mAllImgUrls;
    }

    public boolean isSetupTeacher() {
        return isAllSetupTeacher;
    }

    public void setSetupTeacher(boolean setupTeacher) {
        isAllSetupTeacher = setupTeacher;
    }

    public void setDocMode(int docMode) {
        mDocMode = docMode;
    }

    public int getDocMode() {
        return mDocMode;
    }

    /**
     * Pairs with getWith, not getWidth, so code that reads the width must use that spelling.
     */
    public void setWidth(int with) {
        this.mWidth = with;
    }

    public int getWith() {
        return mWidth;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setDocStatus(int docStatus) {
        this.mDocStatus = docStatus;
    }

    public int getDocStatus() {
        return mDocStatus;
    }
}
