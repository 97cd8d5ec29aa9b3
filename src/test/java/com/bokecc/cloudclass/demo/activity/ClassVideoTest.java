package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import classroom.Participant;
import classroom.StandIn;

/**
 * The class and its video through the app, with a second participant on the stand-in server and
 * its media cloud.
 */
public class ClassVideoTest extends InRoom {

    private static int live(String room) {
        return StandIn.room(room).optJSONObject("live").optInt("status");
    }

    @Test
    public void teacherStartsAndEndsTheClass() throws Exception {
        Participant student = new Participant("ZG2001", "S-watch", 1, "learn-2001");
        join("presenter", "ZG2001", "T-class", "teach-2001");
        waitJoined("ZG2001", "T-class");
        host.run("tap cc_start_live_btn");
        waitUntil("the teacher's stream in the cloud", () -> student.heard("added", "ZG2001-T-class"));
        assertEquals(1, live("ZG2001"));
        assertTrue(student.heard("publish_stream", "liveId"));
        host.run("tap cc_menu_status");
        host.run("tap cc_menu_end_class");
        host.run("tap cc_dialog_right_btn");
        waitUntil("the stream withdrawn", () -> student.heard("removed", "ZG2001-T-class"));
        waitUntil("ready to start again", () -> shown("cc_start_live_btn"));
        assertEquals(0, live("ZG2001"));
        student.close();
        leave();
    }

    /** The engine of each platform reports the teacher's stream, and its removal, to the room. */
    @Test
    public void studentSeesTheClassAndTheTeachersStream() throws Exception {
        String[][] rooms = {{"ZG2001", "learn-2001", "teach-2001", "ZG2001-T-cam"}, {"AG1001", "learn-1001", "teach-1001", "4242"},
                {"TR6001", "learn-6001", "teach-6001", "T-cam"}};
        for (String[] room : rooms) {
            join("talker", room[0], "S-class", room[1]);
            waitJoined(room[0], "S-class");
            Participant teacher = new Participant(room[0], "T-cam", 0, room[2]);
            teacher.api("api/live/start");
            teacher.publish(room[3]);
            waitUntil("the teacher's tile in " + room[0], () -> "T-cam".equals(text("id_top_video_item_username", 1)));
            assertTrue(shown("cc_room_board_view"));
            teacher.api("api/live/stop");
            teacher.unpublish(room[3]);
            waitUntil("class over in " + room[0], () -> shown("cc_room_student_tip") && text("id_top_video_item_username", 1) == null);
            teacher.close();
            leave();
        }
    }
}
