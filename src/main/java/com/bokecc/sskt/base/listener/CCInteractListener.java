/*
 * Callbacks for classroom interaction events, each delivered with its payload bean or id. Most
 * methods share name and parameter types with CCInteractSocketListener. This interface adds
 * updateUserData, roomGroup, speakRotate, onAllowAudio and classOverTip, and has no cups or
 * hammer. roomGroup and speakRotate also appear in CCOtherSocketListener, and onAllowAudio appears
 * in CCLiveSocketListener.
 */
package com.bokecc.sskt.base.listener;

import com.bokecc.sskt.base.bean.Ballot;
import com.bokecc.sskt.base.bean.BallotResult;
import com.bokecc.sskt.base.bean.BrainStom;
import com.bokecc.sskt.base.bean.CCCountClassOverInfo;
import com.bokecc.sskt.base.bean.CCDiceInfo;
import com.bokecc.sskt.base.bean.NamedInfo;
import com.bokecc.sskt.base.bean.NamedResult;
import com.bokecc.sskt.base.bean.SendReward;
import com.bokecc.sskt.base.bean.Vote;
import com.bokecc.sskt.base.bean.VoteResult;

/**
 * Classroom interaction events: roll call, votes, rewards, groups, dice and practice.
 */
public interface CCInteractListener {
    void AnswerRollCallListener(String userId);

    void raiseHands(String userId);

    void sendVote(Ballot ballot);

    void RollCallListListener(NamedResult namedResult);

    void StartRollCallListener(NamedInfo namedInfo);

    void endVote(BallotResult ballotResult);

    void sendBrainstom(BrainStom brainStom);

    void endBrainstom(String brainStomId);

    void startanswerlistener(Vote vote);

    void answerresultlistener(VoteResult voteResult);

    void stopanswerlister(String voteId);

    void updateUserData();

    void roomGroup(int status);

    /**
     * The timer values arrive as a long array, with the same signature as
     * CCInteractSocketListener.roomtimerlistener.
     */
    void roomtimerlistener(long[] timer);

    void cup(SendReward reward);

    void flower(SendReward reward);

    void speakRotate(int second);

    void onAllowAudio(boolean allow);

    /**
     * The dice callbacks have the same signatures as those in CCPracticeListener and
     * CCInteractSocketListener.
     */
    void onDiceStart(CCDiceInfo info);

    void onDiceResult(CCDiceInfo info);

    void classOverTip(CCCountClassOverInfo info);

    /**
     * Parameter types match CCInteractSocketListener.practice, but the parameter names differ
     * there, so match arguments by position.
     */
    void practice(int action, String id, int retryTime);

    /**
     * Both ids are strings; the CCInteractSocketListener version names its two string parameters
     * differently.
     */
    void practiceSub(String practiceId, String subId);
}
