package com.bokecc.room.drag.model;

/**
 * The answer of the chat translation request.
 */
public class CCTranslateBean {
    /**
     * Gson fills it from the answer's JSON; there is no setter.
     */
    private String targetText;

    public String getTargetText() {
        return targetText;
    }
}
