/*
 * Orders video stream views for a one-to-one room: role 0 first, then by join time, earliest
 * first. Join-time strings are parsed on each call, and a parse failure compares as equal.
 */
package com.bokecc.room.drag.common.utils;

import com.bokecc.room.drag.model.VideoStreamView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 1V1排序规则：角色为0的在前，然后按照进入房间时间从先到后
 */
public class TimeComparator1V1 implements Comparator<VideoStreamView> {
    @Override
    public int compare(VideoStreamView o1, VideoStreamView o2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        Date time1, time2;
        try {
            // Role is checked on o1 before o2, so any o1 with role 0 returns -1 without looking at
            // o2.
            if (o1.getRole() == 0) {
                return -1;
            } else if (o2.getRole() == 0) {
                return 1;
            }

            // Join times are reached only when neither view has role 0, and use the dot-separated
            // time pattern.
            time1 = sdf.parse(o1.getJoinTime());
            time2 = sdf.parse(o2.getJoinTime());
            if (time1.getTime() - time2.getTime() < 0) {
                return -1;
            } else if (time1.getTime() - time2.getTime() > 0) {
                return 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
