package com.bokecc.room.drag.model;

/**
 * One entry of the document menu's list.
 */
public class DocListBean {

    /**
     * For a library document (type 3) the id is the window's rid: the same key openDocIds and
     * removeDocList use.
     */
    private String id;
    private String name;
    /**
     * 1 inserted audio or video, 3 a document opened from the resource library.
     */
    private int type;
    /**
     * select marks the entry highlighted in the menu's list.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
