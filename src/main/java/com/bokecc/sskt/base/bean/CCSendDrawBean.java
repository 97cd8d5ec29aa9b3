/*
 * Carries one stroke for sending: the document and page it belongs to, the canvas size, its colour
 * and thickness, the points drawn, a draw id and who should receive it. It holds values only and
 * checks none, so each field stays null, 0 or false until set.
 */
package com.bokecc.sskt.base.bean;

import com.bokecc.sskt.base.doc.LinePoint;

import java.util.ArrayList;

/**
 * One smart-pen stroke to send over IM.
 */
public class CCSendDrawBean {
    private String mFileName;
    private int mPage;
    private String mDocId;
    private int mWidth;
    private int mHeight;
    private String mColor;
    /**
     * Stroke width is a float, while the colour stays text; neither format nor range is checked.
     */
    private float mThickness;
    /**
     * Stored by reference: setPoints keeps the caller's list and getPoints returns it, so points
     * added afterwards change this stroke.
     */
    private ArrayList<LinePoint> mPoints;
    private String mDrawId;
    /**
     * Nothing here ties the broadcast flag to mToUserIdList; both are kept as given, and the list
     * is stored by reference like the points.
     */
    private boolean mBroadcast;
    private String mOwnerUserId;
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

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

    public float getThickness() {
        return mThickness;
    }

    public void setThickness(float thickness) {
        this.mThickness = thickness;
    }

    public ArrayList<LinePoint> getPoints() {
        return mPoints;
    }

    public void setPoints(ArrayList<LinePoint> points) {
        this.mPoints = points;
    }

    public String getDrawId() {
        return mDrawId;
    }

    public void setDrawId(String drawId) {
        this.mDrawId = drawId;
    }

    public boolean isBroadcast() {
        return mBroadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.mBroadcast = broadcast;
    }

    public String getOwnerUserId() {
        return mOwnerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.mOwnerUserId = ownerUserId;
    }

    public ArrayList<String> getToUserIdList() {
        return mToUserIdList;
    }

    public void setToUserIdList(ArrayList<String> toUserIdList) {
        this.mToUserIdList = toUserIdList;
    }
}
