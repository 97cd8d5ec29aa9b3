package com.bokecc.sskt.base.callback;

/**
 * Told when the room template changes.
 */
public interface OnTemplateTypeUpdateListener {
    /**
     * The new template arrives as a plain int.
     */
    void onTemplateUpdate(int templateType);
}
