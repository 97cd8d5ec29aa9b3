package com.bokecc.sskt.base.doc;

/**
 * One point of a drawn line, in fractions of the page size.
 */
public class LinePoint {
    /**
     * All fields are final, so moving a point means creating a new instance.
     */
    public final String drawId;
    public final double x;
    public final double y;

    public LinePoint(String drawId, double x, double y) {
        this.drawId = drawId;
        this.x = x;
        this.y = y;
    }
}
