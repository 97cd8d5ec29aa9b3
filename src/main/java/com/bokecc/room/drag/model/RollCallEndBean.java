/*
 * Holds the tallies of a finished roll call and the users who missed it, each wrapped in a
 * NotRollCallBean that carries only a name. Every field is set and read as given; nothing here
 * computes the rate or the counts.
 */
package com.bokecc.room.drag.model;

import java.util.ArrayList;

/**
 * The result of a finished roll call.
 */
public class RollCallEndBean {

    /**
     * The three counts are stored separately. Nothing here checks that they add up, or that
     * notRollCallCount matches the size of the list.
     */
    private int rollcallCount;
    private int realRollcallCount;
    private int notRollCallCount;
    private String rollcallRate;
    /**
     * Stays null until setNotRollCallList is called.
     */
    private ArrayList<NotRollCallBean> notRollCallList;

    public int getRollcallCount() {
        return rollcallCount;
    }

    public void setRollcallCount(int rollcallCount) {
        this.rollcallCount = rollcallCount;
    }

    public int getRealRollcallCount() {
        return realRollcallCount;
    }

    public void setRealRollcallCount(int realRollcallCount) {
        this.realRollcallCount = realRollcallCount;
    }

    public void setNotRollCallCount(int notRollCallCount) {
        this.notRollCallCount = notRollCallCount;
    }

    public void setRollcallRate(String rollcallRate) {
        this.rollcallRate = rollcallRate;
    }

    public ArrayList<NotRollCallBean> getNotRollCallList() {
        return notRollCallList;
    }

    public void setNotRollCallList(ArrayList<NotRollCallBean> notRollCallList) {
        this.notRollCallList = notRollCallList;
    }

    /**
     * A user who did not answer the roll call.
     */
    public static class NotRollCallBean {

        private String userName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
