/*
 * One grid cell with its tool type, drawable resource and selection flag; nothing here keeps the
 * selection to a single cell.
 */
package com.bokecc.room.drag.model;

/**
 * One tool of the paint tools grid.
 */
public class ColorStatus {

    private int type;
    private int resId;
    /**
     * Starts as false.
     */
    private boolean selected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
