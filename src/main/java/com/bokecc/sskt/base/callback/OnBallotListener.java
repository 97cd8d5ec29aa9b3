package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.Ballot;
import com.bokecc.sskt.base.bean.BallotResult;

/**
 * Ballot (vote) events of the room.
 */
public interface OnBallotListener {
    void onStart(Ballot ballot);

    void onResult(BallotResult result);

    /**
     * Passes only the ballot id, not the Ballot object.
     */
    void onStop(String ballotId);
}
