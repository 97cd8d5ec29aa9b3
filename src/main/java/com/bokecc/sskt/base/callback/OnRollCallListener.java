package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.Vote;
import com.bokecc.sskt.base.bean.VoteResult;

/**
 * Answer-sheet (vote) start, stop and result events.
 */
public interface OnRollCallListener {
    void onStart(Vote vote);

    /**
     * Only the vote id is passed, not the whole Vote.
     */
    void onStop(String voteId);

    void onResult(VoteResult result);
}
