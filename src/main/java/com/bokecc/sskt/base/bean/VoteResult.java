package com.bokecc.sskt.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a vote: one entry per option.
 */
public class VoteResult {
    private List<Statisic> mStatisics;

    public List<Statisic> getStatisics() {
        return mStatisics;
    }

    public void setStatisics(List<Statisic> statisics) {
        this.mStatisics = statisics;
    }

    /**
     * One option of the result: its index (0 for A), how many chose it, the share in percent as
     * text, and the indexes of the correct options.
     */
    public static class Statisic {
        /**
         * Counted from 0 for A, so 2 stands for C.
         */
        private int mOption;
        private int mCount;
        /**
         * Text as received; parse it before doing arithmetic, since nothing here checks it.
         */
        private String mPercent;
        /**
         * Uses the same numbering as mOption, and several entries mean several correct options.
         * The setter keeps the given list itself.
         */
        private ArrayList<Integer> mCorrectOptionMul;

        public int getOption() {
            return mOption;
        }

        public void setOption(int option) {
            this.mOption = option;
        }

        public int getCount() {
            return mCount;
        }

        public void setCount(int count) {
            this.mCount = count;
        }

        public String getPercent() {
            return mPercent;
        }

        public void setPercent(String percent) {
            this.mPercent = percent;
        }

        public ArrayList<Integer> getCorrectOptionMul() {
            return mCorrectOptionMul;
        }

        public void setCorrectOptionMul(ArrayList<Integer> correctOptionMul) {
            this.mCorrectOptionMul = correctOptionMul;
        }
    }
}
