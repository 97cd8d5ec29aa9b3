package com.bokecc.sskt.base.bean;

import java.io.Serializable;

/**
 * Version check result from the room config; Serializable because it travels in an Intent extra.
 */
public class CCVersionInfo implements Serializable {
    /**
     * 1 refuses the join (forced update), 2 asks for an update after joining.
     */
    private int mVersionCheck;
    /**
     * Any field added here must also be Serializable, or putting this object in an Intent extra
     * fails at runtime.
     */
    private String mUpdateDesc;

    public int getVersionCheck() {
        return mVersionCheck;
    }

    public void setVersionCheck(int versionCheck) {
        this.mVersionCheck = versionCheck;
    }

    public String getUpdateDesc() {
        return mUpdateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.mUpdateDesc = updateDesc;
    }
}
