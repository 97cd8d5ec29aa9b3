package com.bokecc.sskt.base.callback;

import java.util.ArrayList;

/**
 * Roll-call list for the teacher and assistant.
 */
public interface OnStartNamedListener {
    /**
     * namedUserIds lists users by id only.
     */
    void onStartNamedResult(boolean isAllow, ArrayList<String> namedUserIds);
}
