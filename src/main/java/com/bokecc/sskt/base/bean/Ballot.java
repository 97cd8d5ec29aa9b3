/*
 * Holds one ballot as plain fields: title, publisher name and id, ballot id, a type code and the
 * list of options; nothing is validated, and each setter stores exactly the value it is given.
 */
package com.bokecc.sskt.base.bean;

import java.util.List;

public class Ballot {
    private String mTileName;
    private String mPublishName;
    private String mPublisherId;
    private String mBallotId;
    private int mBallotType;
    private String mBallotCount;
    private List<Statisic> mContentSet;

    /**
     * SINGLE and Multiple are the two type codes named here, 0 and 1; setBallotType accepts any
     * int, so a value outside these two is stored as is.
     */
    public static final int SINGLE=0;//单选
    public static final int Multiple=1;//多选

    public void setTileName(String blotdesc) {
        this.mTileName = blotdesc;
    }
    public String getTileName() {
        return mTileName;
    }

    public void setPublishName(String publsherName) {
        this.mPublishName = publsherName;
    }
    public String getPublishName() {
        return mPublishName;
    }

    public String getPublisherId() {
        return mPublisherId;
    }
    public void setPublisherId(String publisherId) {
        this.mPublisherId = publisherId;
    }


    public String getBallotId() {
        return mBallotId;
    }
    public void setBallotId(String ballotId) {
        this.mBallotId = ballotId;
    }

    public int getBallotType() {
        return mBallotType;
    }
    public void setBallotType(int bollotType) {
        this.mBallotType = bollotType;
    }

    public List<Statisic> getContent() {
        return mContentSet;
    }
    /**
     * The list is kept by reference, so later changes to the caller's list show through
     * getContent.
     */
    public void setContent(List<Statisic> contentSet) {
        this.mContentSet = contentSet;
    }


    /**
     * Holds the text of one ballot option.
     */
    public static class Statisic{
        private String mContent;

        public String getContent() {
            return mContent;
        }
        public void setContent(String itemName) {
            this.mContent = itemName;
        }
    }
}
