/*
 * Holds a ballot result: an id, an int count and a list of choice entries that each carry one
 * string; every setter stores its argument as given, and the list is shared by reference with the
 * caller.
 */
package com.bokecc.sskt.base.bean;

import java.util.List;

public class BallotResult {
    private String mBallotResultId;
    private int mBallotResultNum;
    private List<choices> mContentSet;

    public int getBallotResultNum() {
        return mBallotResultNum;
    }
    public void setBallotResultNum(int num) {
        this.mBallotResultNum = num;
    }

    public String getBallotResultId() {
        return mBallotResultId;
    }
    public void setBallotResultId(String ballotResultId) {
        this.mBallotResultId = ballotResultId;
    }

    public List<choices> getContent() {
        return mContentSet;
    }
    public void setContent(List<choices> contentSet) {
        this.mContentSet = contentSet;
    }

    /**
     * Each entry wraps a single string, set through setContent.
     */
    public static class choices{
        private String mContent;
        public String getContent() {
            return mContent;
        }
        public void setContent(String selectTime) {
            this.mContent = selectTime;
        }
    }
}
