package com.bokecc.room.drag.model;

/**
 * How far a maximised document is scrolled, as fractions of its size.
 */
public class DocScrollData {

    // Gson fills the fields from the JSON keys of the same names.
    private double scrollX;
    private double scrollY;

    /**
     * Both read 0.0 when the message lacks the key, as Gson keeps the field defaults.
     */
    public double getScrollX() {
        return scrollX;
    }

    public double getScrollY() {
        return scrollY;
    }
}
