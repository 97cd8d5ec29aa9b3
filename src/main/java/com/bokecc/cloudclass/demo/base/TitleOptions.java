/*
 * Holds what TitleActivity.setTitleOptions reads; the fields are package-private for that, and
 * Builder is the only way to make one.
 */
package com.bokecc.cloudclass.demo.base;

/**
 * What the title bar of a TitleActivity shows. A status is 0 shown, 1 invisible, 2 gone.
 */
public class TitleOptions {
    /**
     * A status left unset stays 0, which shows that part.
     */
    int leftStatus;
    int leftResId;
    int rightStatus;
    int titleStatus;
    String title;
    OnLeftClickListener onLeftClickListener;

    private TitleOptions() {
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, and build returns it without copying, so
         * later calls on the same Builder change options already built.
         */
        private final TitleOptions options = new TitleOptions();

        public Builder leftStatus(int leftStatus) {
            options.leftStatus = leftStatus;
            return this;
        }

        public Builder leftResId(int leftResId) {
            options.leftResId = leftResId;
            return this;
        }

        public Builder rightStatus(int rightStatus) {
            options.rightStatus = rightStatus;
            return this;
        }

        public Builder titleStatus(int titleStatus) {
            options.titleStatus = titleStatus;
            return this;
        }

        public Builder title(String title) {
            options.title = title;
            return this;
        }

        /**
         * Sets the listener run when the left icon is clicked.
         */
        public Builder onTitleClickListener(OnLeftClickListener listener) {
            options.onLeftClickListener = listener;
            return this;
        }

        public TitleOptions build() {
            return options;
        }
    }

    public interface OnLeftClickListener {
        void onLeft();
    }
}
