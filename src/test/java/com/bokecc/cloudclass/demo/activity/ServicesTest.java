package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bokecc.room.drag.view.activity.SaasStudentRoomActivity;

import org.junit.Test;

import classroom.StandIn;

/**
 * The room's services beside the class: the update check, the smart pen, logs and crashes, and
 * the phone's keys, screen and microphone.
 */
public class ServicesTest extends InRoom {
    @Test
    public void anOldVersionIsRefusedOrMadeToUpdate() throws Exception {
        // version_check 1: the join fails with 8004 and the update dialog; its button goes home.
        join("talker", "UP3001", "S-old", "learn-3001");
        waitUntil("the update dialog", () -> shown("cc_dialog_one_btn"));
        assertEquals("This version can no longer join: please update the app.", text("cc_update_content", 1));
        assertTrue(!shown("cc_update_hint") && host.top() instanceof SaasStudentRoomActivity);
        host.run("tap cc_dialog_one_btn");
        waitHome();
        // version_check 2: the room opens, then the update dialog takes the user out of it.
        join("talker", "UP3002", "S-force", "learn-3002");
        waitJoined("UP3002", "S-force");
        waitUntil("the update dialog", () -> shown("cc_update_hint"));
        host.run("tap cc_dialog_one_btn");
        waitHome();
        waitUntil("the server forgets the student", () -> !StandIn.room("UP3002").optJSONArray("users").toString().contains("S-force"));
    }
}
