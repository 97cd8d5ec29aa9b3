/*
 * Callbacks for interaction messages from the push socket, mostly delivered as parsed beans, with
 * ids passed as strings. Only cups takes a list. cups and hammer have no counterpart in
 * CCInteractListener. The remaining methods have the same names and parameter types there, though
 * some parameter names differ.
 */
package com.bokecc.sskt.base.push.listener;

import com.bokecc.sskt.base.bean.Ballot;
import com.bokecc.sskt.base.bean.BallotResult;
import com.bokecc.sskt.base.bean.BrainStom;
import com.bokecc.sskt.base.bean.CCDiceInfo;
import com.bokecc.sskt.base.bean.NamedInfo;
import com.bokecc.sskt.base.bean.NamedResult;
import com.bokecc.sskt.base.bean.SendReward;
import com.bokecc.sskt.base.bean.Vote;
import com.bokecc.sskt.base.bean.VoteResult;

import java.util.List;

/**
 * Interaction messages from the push socket: timer, roll call, votes, rewards, practice and dice.
 */
public interface CCInteractSocketListener {
    /**
     * Timer values as a long array, with the same signature as
     * CCInteractListener.roomtimerlistener.
     */
    void roomtimerlistener(long[] timer);

    void StartRollCallListener(NamedInfo info);

    void RollCallListListener(NamedResult namedResult);

    void AnswerRollCallListener(String userId);

    void startanswerlistener(Vote vote);

    void stopanswerlister(String voteId);

    void answerresultlistener(VoteResult voteResult);

    void sendBrainstom(BrainStom brainStom);

    void endBrainstom(String id);

    void sendVote(Ballot ballot);

    void endVote(BallotResult ballotResult);

    void cup(SendReward cup);

    /**
     * Several rewards in one call, as a list, while cup takes a single reward.
     */
    void cups(List<SendReward> cups);

    void flower(SendReward flower);

    void raiseHands(String userId);

    void hammer(SendReward hammer);

    /**
     * Two ints around a string; the same types appear in CCInteractListener.practice under the
     * names action, id and retryTime.
     */
    void practice(int index, String question, int answerTime);

    /**
     * Takes two strings, which CCInteractListener.practiceSub names practiceId and subId.
     */
    void practiceSub(String answer, String userId);

    void onDiceStart(CCDiceInfo info);

    void onDiceResult(CCDiceInfo info);
}
