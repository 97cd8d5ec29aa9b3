package com.bokecc.room.drag.model;

/**
 * A move or resize of a document window held back until its page has finished drawing.
 */
public class CCDragData {

    private int type;
    private boolean onlyMove;
    private int width;
    private int height;

    /**
     * There are no setters, so a held drag keeps the values it had when it was captured, even if
     * the window moves again before the page finishes drawing.
     */
    public CCDragData(int type, boolean onlyMove, int width, int height) {
        this.type = type;
        this.onlyMove = onlyMove;
        this.width = width;
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public boolean isOnlyMove() {
        return onlyMove;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
