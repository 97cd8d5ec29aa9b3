package com.bokecc.room.drag.common.config;

import java.util.ArrayList;

/**
 * Values the room screens share between views.
 */
public class Config {

    /**
     * The option indexes the student chose in the open ballot; BallotDialog sets them and
     * InteractToolManager sends them.
     */
    public static ArrayList<Integer> mBallotResults = new ArrayList<>();
}
