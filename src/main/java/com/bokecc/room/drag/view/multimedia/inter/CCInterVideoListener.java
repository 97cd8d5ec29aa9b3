/*
 * Host callbacks; the media view calls close() on a close command.
 */
package com.bokecc.room.drag.view.multimedia.inter;

public interface CCInterVideoListener {
    int getZIndex();
    void close();
    void bringToFront();
    void hide();
}
