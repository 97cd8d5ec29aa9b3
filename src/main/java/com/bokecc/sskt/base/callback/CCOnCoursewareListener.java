package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.CCCoursewareInfo;

/**
 * Courseware whiteboard events received over IM and MQTT.
 */
public interface CCOnCoursewareListener {
    /**
     * One courseware item was added, changed or removed.
     */
    void receiveCoursewareItem(CCCoursewareInfo courseware);

    /**
     * Loads the courseware with this id and nonce.
     * @param clear empty the board first
     */
    void loadCourseware(String courseId, String nonce, boolean clear);
}
