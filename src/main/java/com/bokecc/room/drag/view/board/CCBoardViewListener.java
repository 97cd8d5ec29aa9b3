package com.bokecc.room.drag.view.board;

import com.bokecc.room.drag.model.DocListBean;

/**
 * What the board view group asks of its host (the room activity): document list changes, the smart
 * pen, the resource library, resizing, the soft keyboard and the PPT trigger.
 */
public interface CCBoardViewListener {

    /**
     * A document was opened on the board.
     */
    void addDocList(DocListBean docListBean);

    /**
     * The document with this id was closed.
     */
    void removeDocList(String fileId);

    /**
     * The document with this id was brought to the front.
     */
    void selectItemView(String fileId);

    /**
     * The practice sheet asks to connect the smart pen now.
     */
    void connectNow();

    /**
     * The practice sheet asks to show the smart pen's connection state.
     */
    void showConnectStatus();

    void openResourceLib();

    void openImageToCourseWareView();

    /**
     * The board was zoomed to full screen or back.
     */
    void changeSize(boolean isFullScreen);

    void onDocSoftKeyBoardChange(boolean keyBoardShow);

    /**
     * The PPT trigger right of this user changed.
     */
    void onTrigger(String userId, boolean onTrigger);
}
