/*
 * Serializable list of a room's documents: an image host string plus two lists of DocInfo, done
 * and undone. Setters store the caller's lists as they are and getters return those same lists,
 * which stay null until set.
 */
package com.bokecc.ccdocview.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomDocs implements Serializable {

    private String mImgHost;
    private ArrayList<DocInfo> mDoneDocs;
    private ArrayList<DocInfo> mUndoneDocs;

    public String getImgHost() {
        return mImgHost;
    }

    public void setImgHost(String imgHost) {
        this.mImgHost = imgHost;
    }

    public ArrayList<DocInfo> getDoneDocs() {
        return mDoneDocs;
    }

    public void setDoneDocs(ArrayList<DocInfo> doneDocs) {
        this.mDoneDocs = doneDocs;
    }

    public ArrayList<DocInfo> getUndoneDocs() {
        return mUndoneDocs;
    }

    public void setUndoneDocs(ArrayList<DocInfo> undoneDocs) {
        this.mUndoneDocs = undoneDocs;
    }

}
