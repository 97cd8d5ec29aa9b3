/*
 * Callback for item clicks carrying a view type and an untyped payload.
 */
package com.bokecc.room.drag.listener;

public interface CCItemClickListener {

    void onClick(int viewType, Object object);
}
