package com.bokecc.sskt.base.bean;

/**
 * Class-over countdown settings from the room config.
 */
public class CCCountClassOverInfo {
    private boolean classover_time_open;
    /**
     * How long before the end the tip is shown.
     */
    private int classover_time;
    private String classover_tips;
    /**
     * Server end time of the class in milliseconds.
     */
    private long end_time;

    public boolean isClassover_time_open() {
        return classover_time_open;
    }

    /**
     * Values are stored as received from the room config, with no range or unit checks.
     */
    public void setClassover_time_open(boolean classover_time_open) {
        this.classover_time_open = classover_time_open;
    }

    public int getClassover_time() {
        return classover_time;
    }

    public void setClassover_time(int classover_time) {
        this.classover_time = classover_time;
    }

    public String getClassover_tips() {
        return classover_tips;
    }

    public void setClassover_tips(String classover_tips) {
        this.classover_tips = classover_tips;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
}
