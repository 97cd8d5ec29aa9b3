package com.bokecc.sskt.base.im.listener;

import com.bokecc.sskt.base.bean.CCDiceInfo;

/**
 * Smart-pen practice and dice messages received over IM.
 */
public interface CCPracticeListener {
    /**
     * Raw bluetooth_draw message.
     */
    void onDraw(String data);

    /**
     * Raw bluetooth_page_change message.
     */
    void pageChange(String data);

    /**
     * Dice events arrive parsed into CCDiceInfo, unlike the raw draw and page strings above.
     */
    void onDiceStart(CCDiceInfo info);

    void onDiceResult(CCDiceInfo info);
}
