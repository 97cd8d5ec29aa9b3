package com.bokecc.sskt.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Roll records of a dice activity: the dice mode and the rolls made so far, newest first.
 */
public class CCRollDicePointRecodBean {
    /**
     * Dice mode of the activity, as RollDiceView.setRollDiceModel takes it.
     */
    public int diceType;
    /**
     * Starts empty; the dice view binds this list to its record adapter.
     */
    public List<Dice> diceLists = new ArrayList<>();

    /**
     * One roll: who rolled and the points (1 to 6).
     */
    public static class Dice {
        /**
         * Id of the user who rolled; mUserName holds the name shown for the record.
         */
        private String mUserId;
        private String mUserName;
        /**
         * Points of one roll; 0 until set.
         */
        private int mDicePoint;

        public String getUserId() {
            return mUserId;
        }

        public void setUserId(String userId) {
            this.mUserId = userId;
        }

        public String getUserName() {
            return mUserName;
        }

        public void setUserName(String userName) {
            this.mUserName = userName;
        }

        public int getDicePoint() {
            return mDicePoint;
        }

        /**
         * Stored as given; values outside 1 to 6 are not rejected here.
         */
        public void setDicePoint(int dicePoint) {
            this.mDicePoint = dicePoint;
        }
    }
}
