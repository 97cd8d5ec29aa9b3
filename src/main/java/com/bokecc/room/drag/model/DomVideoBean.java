/*
 * Gson model of one window operation of the class. The outer object holds a value; the value names
 * the window (rid) and the operation, and carries the window's data, which holds its position, the
 * document it shows and its scroll offsets. SaasBaseRoomActivity builds it from the whole message
 * JSON for document, vote and screen-share operations and reads it through the getters. Video and
 * inserted-media operations are read from the raw JSON there and never reach this class.
 */
package com.bokecc.room.drag.model;

import com.google.gson.annotations.SerializedName;

/**
 * A window operation of the class (dom_operate_message), parsed with Gson.
 */
public class DomVideoBean {

    // Gson fills the fields from the JSON keys of the same names.
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    /**
     * The operation itself: which window (rid) it is ("add", "drag", "zoom", "enlarge",
     * "restore", "minimize", "delete", ...) and the window's state after it.
     */
    public static class ValueBean {

        /**
         * Window id. handleDocDom keys openDocIds and the board's document windows by it, so a
         * later drag, restore or delete finds the window that an earlier "add" opened.
         */
        private String rid;
        /**
         * Matched exactly, case-sensitively, against the operation names in handleDocDom. Any
         * operation starting with "deskVideo" is sent to screen sharing before the type is looked
         * at.
         */
        private String operation;
        /**
         * Gson leaves this null when the JSON has no data key. The "add" and "restore" cases and
         * handleVoteMove read it without a null check, so those messages must carry it.
         */
        private DataBean data;

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * The window's state after the operation.
         */
        public static class DataBean {

            /**
             * 1 normal, 2 hidden, 3 maximised.
             */
            private int display;
            private int pptDisplay;
            private PositionBean position;
            private PropertyBean property;
            private DocScrollData scrollTo;

            /**
             * handleDocDom's "restore" case reads this. A window restored with display 3 is
             * reshown enlarged; any other value reshows it at normal size.
             */
            public int getDisplay() {
                return display;
            }

            public void setDisplay(int display) {
                this.display = display;
            }

            public int getPptDisplay() {
                return pptDisplay;
            }

            public void setPptDisplay(int pptDisplay) {
                this.pptDisplay = pptDisplay;
            }

            public PositionBean getPosition() {
                return position;
            }

            public void setPosition(PositionBean position) {
                this.position = position;
            }

            public PropertyBean getProperty() {
                return property;
            }

            public void setProperty(PropertyBean property) {
                this.property = property;
            }

            public DocScrollData getScrollTo() {
                return scrollTo;
            }

            /**
             * Position and size as fractions of the zone, the stacking level, and under "pre" the
             * position the window had before it was maximised.
             */
            public static class PositionBean {

                /**
                 * These are fractions of the zone, not pixels. handleVoteMove multiplies left and
                 * width by the board's pixel width, so left 0.25 on a 1600 px board puts the
                 * window 400 px in from the board's edge.
                 */
                private double left;
                private double top;
                private double width;
                private double height;
                private int zIndex;
                @SerializedName("pre")
                private CCDomPosition normalPosition;

                public double getLeft() {
                    return left;
                }

                public void setLeft(double left) {
                    this.left = left;
                }

                public double getTop() {
                    return top;
                }

                public void setTop(double top) {
                    this.top = top;
                }

                public double getWidth() {
                    return width;
                }

                public void setWidth(double width) {
                    this.width = width;
                }

                public double getHeight() {
                    return height;
                }

                public void setHeight(double height) {
                    this.height = height;
                }

                public int getzIndex() {
                    return zIndex;
                }

                public void setzIndex(int zIndex) {
                    this.zIndex = zIndex;
                }

                public CCDomPosition getNormalPosition() {
                    return normalPosition;
                }
            }

            /**
             * The document a window shows: its page plus how it was converted and who opened it.
             */
            public static class PropertyBean extends DocPageInfo {

                /**
                 * Only setters are declared for flag, mode and userid. The activity reads the
                 * document's name through the getFileName getter that PropertyBean inherits from
                 * DocPageInfo.
                 */
                private String flag;
                private int mode;
                private String userid;
                private boolean useSDK;

                public void setFlag(String flag) {
                    this.flag = flag;
                }

                public void setMode(int mode) {
                    this.mode = mode;
                }

                public void setUserid(String userid) {
                    this.userid = userid;
                }

                public boolean isUseSDK() {
                    return useSDK;
                }

                public void setUseSDK(boolean useSDK) {
                    this.useSDK = useSDK;
                }
            }
        }
    }
}
