/*
 * Callback interface with a single no-argument move() notification.
 */
package com.bokecc.room.drag.view.multimedia;

public interface CCMultiMediaViewListener {
    void move();
}
