/*
 * Holds the allow flag and the list of roll-call ids; the list is kept by reference and is null
 * until set, while the flag defaults to false.
 */
package com.bokecc.sskt.base.bean;

import java.util.ArrayList;

/**
 * The roll-call list sent to teachers.
 */
public class NamedResult {
    private boolean mAllow;
    private ArrayList<String> mNamedids;

    public boolean isAllow() {
        return mAllow;
    }

    public void setAllow(boolean allow) {
        this.mAllow = allow;
    }

    public ArrayList<String> getNamedids() {
        return mNamedids;
    }

    public void setNamedids(ArrayList<String> namedids) {
        this.mNamedids = namedids;
    }
}
