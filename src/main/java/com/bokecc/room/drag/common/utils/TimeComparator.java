/*
 * Orders video stream views by join time, earliest first. Each comparison parses both join-time
 * strings, and a parse failure makes the pair compare equal.
 */
package com.bokecc.room.drag.common.utils;

import com.bokecc.room.drag.model.VideoStreamView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 排序规则：进入房间时间从先到后
 */
public class TimeComparator implements Comparator<VideoStreamView> {
    @Override
    public int compare(VideoStreamView o1, VideoStreamView o2) {
        // The pattern uses dots between hours, minutes and seconds, so a value like "2020-01-01
        // 09.30.00" parses and colon-separated times do not.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        Date time1, time2;
        try {
            time1 = sdf.parse(o1.getJoinTime());
            time2 = sdf.parse(o2.getJoinTime());
            // Only the sign of the difference in milliseconds is used.
            if (time1.getTime() - time2.getTime() < 0) {
                return -1;
            } else if (time1.getTime() - time2.getTime() > 0) {
                return 1;
            }
        } catch (ParseException e) {
            // Falls through to return 0, so unparseable entries keep no defined order.
            e.printStackTrace();
        }
        return 0;
    }
}
