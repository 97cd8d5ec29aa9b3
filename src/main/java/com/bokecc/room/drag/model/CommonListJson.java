/*
 * Has no setters, so its fields are fixed at construction; getDocs still returns the stored list
 * itself.
 */
package com.bokecc.room.drag.model;

import java.util.ArrayList;

/**
 * One page of a resource library list.
 */
public class CommonListJson<T> {

    private ArrayList<T> docs;
    /**
     * For CommonListRequest, current is the page asked for and pages is the answer's "pages"
     * value, or 0 when that key is missing.
     */
    private int current;
    private int pages;

    public CommonListJson(ArrayList<T> docs, int current, int pages) {
        this.docs = docs;
        this.current = current;
        this.pages = pages;
    }

    public ArrayList<T> getDocs() {
        return docs;
    }

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }
}
