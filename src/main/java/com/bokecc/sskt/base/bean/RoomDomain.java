package com.bokecc.sskt.base.bean;

import java.util.List;

/**
 * Answer of the domain detection: the region entries.
 */
public class RoomDomain {
    /**
     * Null until set; the setter keeps the given list itself.
     */
    private List<DispatchBean> mDispatchBean;

    public List<DispatchBean> getDispatchBean() {
        return mDispatchBean;
    }

    public void setDispatchBean(List<DispatchBean> dispatchBean) {
        this.mDispatchBean = dispatchBean;
    }

    /**
     * One region: area code, domain without scheme, and 1 when it is abroad, 0 when domestic.
     */
    public static class DispatchBean {
        private String mAreaCode;
        /**
         * Host only, so a scheme must be added before using it as a URL.
         */
        private String mDomain;
        /**
         * An int, so any value other than 1 or 0 has no meaning in this class.
         */
        private int mAbroad;

        public String getAreaCode() {
            return mAreaCode;
        }

        public void setAreaCode(String areaCode) {
            this.mAreaCode = areaCode;
        }

        public String getDomain() {
            return mDomain;
        }

        public void setDomain(String domain) {
            this.mDomain = domain;
        }

        public int getAbroad() {
            return mAbroad;
        }

        public void setAbroad(int abroad) {
            this.mAbroad = abroad;
        }
    }
}
