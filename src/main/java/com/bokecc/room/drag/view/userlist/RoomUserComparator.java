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
            // A user whose time fails to parse, including a null time, orders after one that
            // parses; two failures compare equal.
            return Boolean.compare(!parses(o1), !parses(o2));
        }
    }

    private static boolean parses(CCUser u) {
        try {
            Double.parseDouble(u.getRequestTime());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
