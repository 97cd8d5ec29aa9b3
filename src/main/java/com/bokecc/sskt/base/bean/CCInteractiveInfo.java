package com.bokecc.sskt.base.bean;

/**
 * Interactive activity state from the room config: the running dice activity and its status.
 */
public class CCInteractiveInfo {
    /**
     * Dice activity id; check dice_activity_status before treating it as running.
     */
    private String dice_activity_id;
    /**
     * 1 while a dice activity is running.
     */
    private int dice_activity_status;

    public String getDice_activity_id() {
        return dice_activity_id;
    }

    public void setDice_activity_id(String dice_activity_id) {
        this.dice_activity_id = dice_activity_id;
    }

    /**
     * Compare with 1; the int defaults to 0 when never set, which reads as not running.
     */
    public int getDice_activity_status() {
        return dice_activity_status;
    }

    public void setDice_activity_status(int dice_activity_status) {
        this.dice_activity_status = dice_activity_status;
    }
}
