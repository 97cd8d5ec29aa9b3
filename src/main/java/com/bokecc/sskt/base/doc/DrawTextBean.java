/*
 * Plain data holder for one whiteboard text item: position, label, page size and text size. It
 * adds these fields to DrawBaseBean and exposes each through a getter and setter that only read or
 * store it.
 */
package com.bokecc.sskt.base.doc;

/**
 * Drawing state of a text item on the whiteboard (pusher type 5).
 */
public class DrawTextBean extends DrawBaseBean {
    private double x;
    private double y;
    private String label;
    /**
     * Size of the page the text was placed on, in pixels.
     */
    private double ppt_width;
    /**
     * Read and written through getPpt_Height and setPpt_Height, which use a capital H, unlike the
     * getPpt_width and setPpt_width pair.
     */
    private double ppt_height;
    /**
     * Kept as a float, while the position and page size fields are doubles.
     */
    private float textSize;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getPpt_width() {
        return ppt_width;
    }

    public void setPpt_width(double ppt_width) {
        this.ppt_width = ppt_width;
    }

    public double getPpt_Height() {
        return ppt_height;
    }

    public void setPpt_Height(double ppt_height) {
        this.ppt_height = ppt_height;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
