package com.bokecc.room.drag.model;

/**
 * One stroke width (or text size) of the paint picker.
 */
public class PaintWidthEntity {

    private boolean selected;
    /**
     * width has no setter, so an entry's size is fixed once built; only the selection changes.
     */
    private int width;

    public PaintWidthEntity(boolean selected, int width) {
        this.selected = selected;
        this.width = width;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getWidth() {
        return width;
    }
}
