package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bokecc.sskt.base.CCAtlasClient;
import com.example.ccbarleylibrary.CCBarLeyManager;

import org.json.JSONObject;
import org.junit.Test;

import classroom.Participant;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import classroom.StandIn;

/**
 * The mic queue through the app: hands up, the teacher's acceptance and invitation, the student's
 * mic menu, being taken off the mic.
 */
public class MicQueueTest extends InRoom {

    private static int status(String room, String id) {
        // 0 also for a user not online, since user() then returns an empty entry.
        return user(room, id).optInt("status");
    }

    /** A student raises a hand, puts it down, raises it again; accepted, she publishes; her mic menu mutes her and leaves the mic. */
    @Test
    public void studentAsksForTheMicAndLeavesIt() throws Exception {
        Participant teacher = classWith("T-queue", "S-queue");
        host.run("tap cc_menu_handup");
        waitUntil("hand up", () -> status("AG1001", "S-queue") == 1);
        host.waitFor(1000);
        host.run("tap cc_menu_handup");
        // A tap with the hand up asks for confirmation; the right button puts it down.
        host.run("tap dialog_tv_layout_btn_right");
        waitUntil("hand down", () -> status("AG1001", "S-queue") == 0);
        host.run("tap cc_menu_handup");
        waitUntil("hand up again", () -> status("AG1001", "S-queue") == 1);
        teacher.api("api/user/speak/certain", "talker=S-queue");
        waitUntil("published", () -> status("AG1001", "S-queue") == 3);
        String stream = user("AG1001", "S-queue").optString("streamId");
        assertTrue(teacher.heard("added", "\"streamId\":\"" + stream + "\""));
        host.run("tap cc_menu_handup");
        // Menu items are taken by position: 3 mutes, 4 leaves the mic.
        host.run("tap cc_bottom_menu_item 3");
        // A missing allow_audio counts as allowed, so only an explicit false passes.
        waitUntil("mic off", () -> !user("AG1001", "S-queue").optJSONObject("setting").optBoolean("allow_audio", true));
        host.run("tap cc_menu_handup");
        host.run("tap cc_bottom_menu_item 4");
        // Checks both that the server status dropped and that the stream read above was removed.
        waitUntil("off the mic", () -> status("AG1001", "S-queue") == 0 && teacher.heard("removed", stream));
        end(teacher);
    }

    /** A raw teacher who has started the class in AG1001, with the app's student in it. */
    private Participant classWith(String teacher, String student) throws Exception {
        // The class starts before the app joins, so the app enters a live room.
        Participant participant = new Participant("AG1001", teacher, 0, "teach-1001");
        participant.api("api/live/start");
        join("talker", "AG1001", student, "learn-1001");
        waitJoined("AG1001", student);
        // Leaving before the IM socket's late answer leaves that answer to meet the next room.
        waitUntil("on the IM sockets", () -> StandIn.room("AG1001").optJSONArray("imUsers").toString().contains(student)
                && CCAtlasClient.getInstance().getInteractBean().getmGroupId() != null);
        return participant;
    }

    /** The raw teacher ends the class and goes; the app leaves. */
    private void end(Participant teacher) throws Exception {
        teacher.api("api/live/stop");
        teacher.close();
        leave();
    }

    /** Taps the mic control of the named row, once the last tap's 3 s lockout is over. */
    private void mic(String name) throws Exception {
        // 3100 ms is just over the 3 s lockout. The row is found by name, not by a fixed place.
        host.waitFor(3100);
        host.run("tap view_user_item_lianmai_ll " + nth("view_user_item_name_tv", name));
    }

    /** The teacher accepts a raised hand from the hands-up count and takes the student off; puts the assistant on and off; everyone off the mic, not while the mics rotate. */
    @Test
    public void teacherTakesUsersOnAndOffTheMic() throws Exception {
        teach("AG1001", "T-roster", "teach-1001");
        Participant student = new Participant("AG1001", "S-hand", 1, "learn-1001");
        Participant assistant = new Participant("AG1001", "A-mic", 4, "assist-1001");
        student.api("api/user/speak/request");
        // Compares with the English label text.
        waitUntil("the raised hand counted", () -> "Hands up: 1".equals(text("cc_menu_handup", 1)));
        host.run("tap cc_menu_handup");
        host.run("tap view_user_item_lianmai_ll " + nth("view_user_item_name_tv", "S-hand"));
        waitUntil("accepted", () -> status("AG1001", "S-hand") == 2);
        student.publish("4343");
        // Her tile is the second username shown; null there means she has no tile.
        waitUntil("on the mic, her tile shown", () -> status("AG1001", "S-hand") == 3 && "S-hand".equals(text("id_top_video_item_username", 2)));
        mic("S-hand");
        waitUntil("taken off", () -> status("AG1001", "S-hand") == 0 && text("id_top_video_item_username", 2) == null);
        mic("A-mic");
        waitUntil("the assistant called", () -> status("AG1001", "A-mic") == 5);
        assistant.publish("4444");
        waitUntil("the assistant on the mic", () -> status("AG1001", "A-mic") == 3);
        mic("A-mic");
        waitUntil("the assistant off", () -> status("AG1001", "A-mic") == 0);
        host.run("tap menu_roster_iv");
        rotateMics(30);
        host.run("tap menu_roster_iv");
        waitUntil("the roster", () -> shown("tv_user_list_key_down_mic"));
        host.run("tap tv_user_list_key_down_mic");
        // While the mics rotate, the first tap does not clear allow_speak. It brings a dialog
        // whose right button stops the rotation.
        assertTrue(StandIn.room("AG1001").optJSONObject("room").optBoolean("allow_speak", true));
        host.run("tap cc_dialog_right_btn");
        // The loading dialog hides the room while the stop is asked for.
        waitUntil("rotation stopped", () -> shown("tv_user_list_key_down_mic") && !shown("cc_cycle_live_pop_tv"));
        // With the rotation stopped, a second tap takes everyone off.
        host.run("tap tv_user_list_key_down_mic");
        waitUntil("everyone off the mic", () -> !StandIn.room("AG1001").optJSONObject("room").optBoolean("allow_speak", true));
        student.close();
        assistant.close();
        leave();
    }

    /** The student refuses an invitation, accepts the next; the teacher takes her off (4104); invited again, a platform switch takes her off (4208). */
    @Test
    public void studentAnswersInvitationsAndIsTakenOff() throws Exception {
        Participant teacher = classWith("T-invite", "S-invited");
        teacher.api("api/user/speak/invite", "talker=S-invited");
        waitUntil("invited", () -> shown("dialog_tv_layout_btn_right"));
        host.run("tap dialog_tv_layout_btn_right");
        waitUntil("refused", () -> status("AG1001", "S-invited") == 0);
        // The same invite-and-accept round, ended once by the teacher and once by a platform
        // switch.
        for (String off : new String[]{"down", "switch"}) {
            teacher.api("api/user/speak/invite", "talker=S-invited");
            waitUntil("invited", () -> shown("dialog_tv_layout_btn_left"));
            host.run("tap dialog_tv_layout_btn_left");
            waitUntil("accepted and published", () -> status("AG1001", "S-invited") == 3);
            // Read anew each round, since each round publishes again.
            String stream = user("AG1001", "S-invited").optString("streamId");
            if (off.equals("down")) {
                teacher.api("api/user/speak/down", "userid=S-invited");
            } else {
                teacher.emit("switch_platform_to_talker", new JSONObject());
            }
            waitUntil("off the mic: " + off, () -> status("AG1001", "S-invited") == 0 && teacher.heard("removed", stream)
                    && !"S-invited".equals(text("id_top_video_item_username", 1)));
        }
        // The platform switch joins the room again, its IM socket too, whose answer must come
        // before the room is left.
        host.waitFor(3000);
        waitUntil("joined again", () -> CCAtlasClient.getInstance().getInteractBean().getmGroupId() != null);
        end(teacher);
    }

    /** In an automatic room the student queues on class start; with both seats taken she waits, and goes on the mic when one frees. */
    @Test
    public void autoModeQueuesOnClassStart() throws Exception {
        // The app joins before the class starts, so the queueing comes from the class start
        // itself.
        join("talker", "TR6001", "S-auto", "learn-6001");
        waitJoined("TR6001", "S-auto");
        Participant teacher = new Participant("TR6001", "T-auto", 0, "teach-6001");
        Participant first = new Participant("TR6001", "S-first", 1, "learn-6001");
        Participant second = new Participant("TR6001", "S-second", 1, "learn-6001");
        first.api("api/user/speak/request");
        second.api("api/user/speak/request");
        // Checked without waiting: both raw students hold the two seats before the class starts.
        assertTrue(status("TR6001", "S-first") == 2 && status("TR6001", "S-second") == 2);
        teacher.api("api/live/start");
        waitUntil("queued", () -> status("TR6001", "S-auto") == 1);
        // Frees a seat for the queued student.
        first.api("api/user/speak/down");
        waitUntil("served and published", () -> status("TR6001", "S-auto") == 3);
        assertTrue(teacher.heard("added", "S-auto"));
        teacher.api("api/live/stop");
        first.close();
        second.close();
        teacher.close();
        leave();
    }

    /** The teacher's web console asks an audience member to talk (type 0) and back (1). */
    private static void interactiveChange(String user, int type) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url("https://ccapi.csslcloud.net/console/interactive_change?roomid=BG4001&userid=" + user)
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"type\":" + type + "}")).build()).execute().close();
    }

    /** In a big room an audience member becomes a talker, goes on the mic, and back to the audience. */
    @Test
    public void audienceMemberTalksAndGoesBack() throws Exception {
        Participant teacher = new Participant("BG4001", "T-big", 0, "teach-4001");
        teacher.api("api/live/start");
        join("aul", "BG4001", "U-aud", "hear-4001");
        waitUntil("in the audience", () -> {
            try {
                return teacher.api("cloudclass-core-api/api/user/audiences").toString().contains("U-aud");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        host.waitFor(1000);
        interactiveChange("U-aud", 0);
        waitUntil("a talker on the mic", () -> "talker".equals(user("BG4001", "U-aud").optString("role")) && status("BG4001", "U-aud") == 3);
        // The stream of an audience talker is named room-user.
        assertTrue(teacher.heard("added", "BG4001-U-aud"));
        interactiveChange("U-aud", 1);
        // An empty entry means she is gone from the server's users list.
        waitUntil("back in the audience, off the talkers' list", () -> user("BG4001", "U-aud").length() == 0 && teacher.heard("removed", "BG4001-U-aud"));
        end(teacher);
    }

    /** The library API reaches the server: a hand through CCAtlasClient, its cancel through BarleyService. */
    @Test
    public void barleyLibraryCallsReachTheServer() throws Exception {
        Participant teacher = classWith("T-lib", "S-lib");
        host.waitFor(1000);
        // Called with null callbacks; success is seen only on the server.
        CCBarLeyManager.getInstance().handsup(null);
        waitUntil("hand up", () -> status("AG1001", "S-lib") == 1);
        CCBarLeyManager.getInstance().cancleLianMai("S-lib", null);
        waitUntil("hand down", () -> status("AG1001", "S-lib") == 0);
        end(teacher);
    }
}
