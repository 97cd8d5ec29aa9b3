/*
 * Plain holder for one entry of the tools dialog: an int type, an Android resource id and the
 * entry's name. Each is set and read through its own getter and setter pair.
 */
package com.bokecc.room.drag.model;

/**
 * One entry of the room tools dialog.
 */
public class ToolItem {

    private int type;
    private int resId;
    private String itemName;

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

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
