/*
 * Plain holder for a started vote's id, publisher, option count and type, set and read through
 * accessors with no validation.
 */
package com.bokecc.sskt.base.bean;

/**
 * A vote (answer sheet) started by a teacher.
 */
public class Vote {
    private String mVoteId;
    private String mPublisherId;
    /**
     * Option count and type are raw ints that read 0 until set; no range is enforced here.
     */
    private int mVoteCount;
    private int mVoteType;

    public String getVoteId() {
        return mVoteId;
    }

    public void setVoteId(String voteId) {
        this.mVoteId = voteId;
    }

    public String getPublisherId() {
        return mPublisherId;
    }

    public void setPublisherId(String publisherId) {
        this.mPublisherId = publisherId;
    }

    public int getVoteCount() {
        return mVoteCount;
    }

    public void setVoteCount(int voteCount) {
        this.mVoteCount = voteCount;
    }

    public int getVoteType() {
        return mVoteType;
    }

    public void setVoteType(int voteType) {
        this.mVoteType = voteType;
    }
}
