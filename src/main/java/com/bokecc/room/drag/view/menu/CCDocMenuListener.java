/*
 * Callbacks through which a document paint menu reports tool, color, stroke width, text size,
 * trigger and resource choices.
 */
package com.bokecc.room.drag.view.menu;

public interface CCDocMenuListener {
    void selectPaintTool(int paintTool);

    void openImageToCoursewareView();

    void selectPaintColor(String hexColor);

    void setStrokeWidth(float width);

    void selectTextSize(int textSize);

    void settingOnTrigger(boolean settingOnTrigger);

    void openResourceLib();
}
