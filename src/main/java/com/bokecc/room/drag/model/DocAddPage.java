package com.bokecc.room.drag.model;

/**
 * A page_change message for one document page, written with Gson.
 */
public class DocAddPage {

    /**
     * action names the message and value carries the page to show; there are no getters, as the
     * bean is only written out.
     */
    private String action;
    private int time;
    private DocPageInfo value;

    public void setAction(String action) {
        this.action = action;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setValue(DocPageInfo value) {
        this.value = value;
    }
}
