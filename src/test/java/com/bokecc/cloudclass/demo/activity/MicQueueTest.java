package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import classroom.Participant;

/**
 * The mic queue through the app: hands up, the teacher's acceptance and invitation, the student's
 * mic menu, being taken off the mic.
 */
public class MicQueueTest extends InRoom {

    private static int status(String room, String id) {
        return user(room, id).optInt("status");
    }

    /** A student raises a hand, puts it down, raises it again; accepted, she publishes; her mic menu mutes her and leaves the mic. */
    @Test
    public void studentAsksForTheMicAndLeavesIt() throws Exception {
        Participant teacher = new Participant("AG1001", "T-queue", 0, "teach-1001");
        teacher.api("api/live/start");
        join("talker", "AG1001", "S-queue", "learn-1001");
        waitJoined("AG1001", "S-queue");
        host.run("tap cc_menu_handup");
        waitUntil("hand up", () -> status("AG1001", "S-queue") == 1);
        host.run("tap cc_menu_handup");
        host.run("tap dialog_tv_layout_btn_right");
        waitUntil("hand down", () -> status("AG1001", "S-queue") == 0);
        host.run("tap cc_menu_handup");
        waitUntil("hand up again", () -> status("AG1001", "S-queue") == 1);
        teacher.api("api/user/speak/certain", "talker=S-queue");
        waitUntil("published", () -> status("AG1001", "S-queue") == 3);
        String stream = user("AG1001", "S-queue").optString("streamId");
        assertTrue(teacher.heard("added", "\"streamId\":\"" + stream + "\""));
        host.run("tap cc_menu_handup");
        host.run("tap cc_bottom_menu_item 3");
        waitUntil("mic off", () -> !user("AG1001", "S-queue").optJSONObject("setting").optBoolean("allow_audio", true));
        host.run("tap cc_menu_handup");
        host.run("tap cc_bottom_menu_item 4");
        waitUntil("off the mic", () -> status("AG1001", "S-queue") == 0 && teacher.heard("removed", stream));
        teacher.api("api/live/stop");
        teacher.close();
        leave();
    }
}
