package com.bokecc.room.drag.view.userlist;

import com.bokecc.sskt.base.bean.CCUser;

import java.util.Comparator;

public class RoomUserComparator implements Comparator<CCUser> {
    @Override
    public int compare(CCUser o1, CCUser o2) {
        try {
            // Parses each request time as a double, truncates to long and subtracts; the
            // difference is then narrowed to int, so it keeps its sign only while under int range.
            return (int) ((long) Double.parseDouble(o1.getRequestTime()) - (long) Double.parseDouble(o2.getRequestTime()));
        } catch (Exception e) {
            // Any parse failure, including a null time, orders o1 after o2, even when both fail.
            return 1;
        }
    }
}
