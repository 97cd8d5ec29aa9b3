package com.bokecc.sskt.base.callback;

import java.util.ArrayList;

/**
 * Told when a user answers the roll call.
 */
public interface OnAnswerNamedListener {
    /**
     * @param answeredUserIds the users who answered before this one
     */
    void onAnswered(String userId, ArrayList<String> answeredUserIds);
}
