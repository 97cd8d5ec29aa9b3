/*
 * Holds one location entry as plain fields: area code and location strings, the is_abroad, level
 * and id ints, loc_short, loc_en, detect_url and domain strings, and a ping time kept as text. It
 * implements Serializable, and every field is a String or an int, so default Java serialization
 * covers all of them.
 */
package com.bokecc.sskt.base.bean;

import java.io.Serializable;

public class CCCityInteractBean implements Serializable {

    private String mDataLoc;
    private String mDataAreaCode;
    private int is_abroad;
    private int level;
    private int id;
    private String loc_short;
    private String loc_en;
    private String detect_url;
    private String domain;

    /**
     * These accessors are all lowercase, as in setdataareacode and getdataloc, and map to
     * mDataAreaCode and mDataLoc.
     */
    public void setdataareacode(String dataareacode) {
        mDataAreaCode= dataareacode;
    }
    public String getdataareacode() {
        return mDataAreaCode;
    }
    public void setdataloc(String dataloc) {
        mDataLoc= dataloc;
    }
    public String getdataloc() {
        return mDataLoc;
    }

    /**
     * The ping time is stored as a String, so any numeric use needs a conversion first.
     */
    private String pingTime;
    public String getPingTime() {
        return pingTime;
    }
    public void setPingTime(String pingTime) {
        this.pingTime = pingTime;
    }

    public int getIs_abroad() {
        return is_abroad;
    }

    public void setIs_abroad(int is_abroad) {
        this.is_abroad = is_abroad;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLoc_short() {
        return loc_short;
    }

    public void setLoc_short(String loc_short) {
        this.loc_short = loc_short;
    }

    public String getLoc_en() {
        return loc_en;
    }

    public void setLoc_en(String loc_en) {
        this.loc_en = loc_en;
    }

    public String getDetect_url() {
        return detect_url;
    }

    public void setDetect_url(String detect_url) {
        this.detect_url = detect_url;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

}
