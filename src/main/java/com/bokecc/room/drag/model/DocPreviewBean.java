/*
 * A mutable holder for one thumbnail; nothing here keeps the selection to a single thumbnail.
 */
package com.bokecc.room.drag.model;

/**
 * One thumbnail of the document page preview.
 */
public class DocPreviewBean {

    private int page;
    private String url;
    /**
     * Starts as false until setSelected is called.
     */
    private boolean selected;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
