/*
 * Mutable holder for the state of one drawing context: the document id, file name and page, the
 * canvas width and height, the current color and size, a draw id and a pusher type. Each field has
 * one plain getter and setter with no checks, so values stay exactly as set. Unset fields keep the
 * Java defaults of null, 0 or 0.0f.
 */
package com.bokecc.sskt.base.doc;

public class DrawBaseBean {
    private String currentFileName;
    private int currentPage;
    private String currentDocId;
    private int drawWidth;
    private int drawHeight;
    private String currentColor;
    private float currentSize;
    private String currentDrawId;
    private int pusherType;

    public int getPusherType() {
        return pusherType;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged in pusherType.
     */
    public void setPusherType(int currentPusherType) {
        this.pusherType = currentPusherType;
    }


    public String getCurrentFileName() {
        return currentFileName;
    }

    public void setCurrentFileName(String currentFileName) {
        this.currentFileName = currentFileName;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getCurrentDocId() {
        return currentDocId;
    }

    public void setCurrentDocId(String currentDocId) {
        this.currentDocId = currentDocId;
    }

    public int getDrawWidth() {
        return drawWidth;
    }

    public void setDrawWidth(int drawWidth) {
        this.drawWidth = drawWidth;
    }

    public int getDrawHeight() {
        return drawHeight;
    }

    public void setDrawHeight(int drawHeight) {
        this.drawHeight = drawHeight;
    }

    public String getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(String currentColor) {
        this.currentColor = currentColor;
    }

    public float getCurrentSize() {
        return currentSize;
    }

    /**
     * The size is kept as a float while width and height are ints, so fractional sizes are kept as
     * given.
     */
    public void setCurrentSize(float currentSize) {
        this.currentSize = currentSize;
    }

    public String getCurrentDrawId() {
        return currentDrawId;
    }

    public void setCurrentDrawId(String currentDrawId) {
        this.currentDrawId = currentDrawId;
    }
}
