/*
 * One no-argument callback; the implementer tracks the current shown state.
 */
package com.bokecc.room.drag.listener;

public interface OnDisplayInteractionListener {

    /**
     * 上下菜单显示与隐藏
     */
    void toggleTopAndBottom();
}
