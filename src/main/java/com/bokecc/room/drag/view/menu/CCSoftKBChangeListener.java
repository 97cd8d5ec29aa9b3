/*
 * Callback reporting whether the soft keyboard is shown or hidden.
 */
package com.bokecc.room.drag.view.menu;

public interface CCSoftKBChangeListener {
    void onSoftKeyBoardChange(boolean isShow);
}
