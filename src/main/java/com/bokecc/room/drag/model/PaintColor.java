/*
 * Plain holder for one picker colour, kept as text, and whether it is the chosen one.
 */
package com.bokecc.room.drag.model;

/**
 * One colour of the paint colour picker.
 */
public class PaintColor {

    private String color;
    private boolean selected;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
