package com.bokecc.room.drag.model;

/**
 * A window position in a DOM message, as fractions of the document zone (0 to 1).
 */
public class CCDomPosition {

    // Gson fills the fields from the JSON keys of the same names.
    private double left;
    /**
     * A missing key leaves its field 0, so a message without a position gives a zero-size window
     * at the top left.
     */
    private double top;
    private double width;
    private double height;

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
