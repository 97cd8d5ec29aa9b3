package com.bokecc.sskt.base.bean;

import java.util.ArrayList;

/**
 * Answer of the dispatch request: the caller's own area code and location, and the list of regions.
 */
public class CCCityListSet {
    private String mAreaCode;
    private String mLoc;
    /**
     * One entry per region. It stays null until setLiveListSet is called.
     */
    private ArrayList<CCCityInteractBean> mLiveListSet;

    public void setareacode(String areacode) {
        mAreaCode = areacode;
    }

    public void setloc(String loc) {
        mLoc = loc;
    }

    public ArrayList<CCCityInteractBean> getLiveListSet() {
        return mLiveListSet;
    }

    public void setLiveListSet(ArrayList<CCCityInteractBean> liveListSet) {
        this.mLiveListSet = liveListSet;
    }
}
