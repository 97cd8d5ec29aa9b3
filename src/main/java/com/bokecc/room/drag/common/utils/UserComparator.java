/*
 * Orders users by request time, earliest first.
 */
package com.bokecc.room.drag.common.utils;

import com.bokecc.sskt.base.bean.CCUser;

import java.util.Comparator;

public class UserComparator implements Comparator<CCUser> {
    @Override
    public int compare(CCUser o1, CCUser o2) {
        // 按请求时间升序
        return (int) ((long) (Double.parseDouble(o1.getRequestTime())) - (long) (Double.parseDouble(o2.getRequestTime())));
    }
}
