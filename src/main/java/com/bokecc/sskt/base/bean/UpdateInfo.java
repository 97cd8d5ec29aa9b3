/*
 * Version-check result filled through four setters whose names follow underscored keys, such as
 * setIs_force and setUpdate_infos; the class has no getters.
 */
package com.bokecc.sskt.base.bean;

/**
 * Result of the app version check.
 */
public class UpdateInfo {
    /**
     * Reads false until setIs_force is called.
     */
    private boolean mIsForce;
    private String mVersion;
    private String mUpdateInfos;
    private String mUrl;

    public void setIs_force(boolean isForce) {
        this.mIsForce = isForce;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public void setUpdate_infos(String updateInfos) {
        this.mUpdateInfos = updateInfos;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
