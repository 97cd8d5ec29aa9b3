/*
 * Exercises class start and end, stream publishing and video tiles from the app's side. Other
 * participants play teacher or student: they call the server's API, publish to and withdraw from
 * its media cloud, emit room events and keep a log of what they heard. Checks combine the app's
 * screen, server state read through StandIn (live status, user status and stream id) and the SDK's
 * log lines. Each test joins and leaves rooms with set credentials, and the server lives for the
 * whole JVM. Earlier events are therefore cleared, or matched by a specific stream id, before they
 * are awaited.
 */
package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bokecc.room.drag.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;

import classroom.Participant;
import classroom.StandIn;

/**
 * The class and its video through the app, with a second participant on the stand-in server and
 * its media cloud.
 */
public class ClassVideoTest extends InRoom {

    private static int live(String room) {
        // The status read here is 1 while a class runs and 0 after it ends; a missing status also
        // reads 0.
        return StandIn.room(room).optJSONObject("live").optInt("status");
    }

    @Test
    public void teacherStartsAndEndsTheClass() throws Exception {
        // The student connects before the app joins, so it hears the teacher's stream arrive.
        Participant student = new Participant("ZG2001", "S-watch", 1, "learn-2001");
        join("presenter", "ZG2001", "T-class", "teach-2001");
        waitUntil("own preview before the class", () -> "T-class".equals(text("id_top_video_item_username", 1)));
        // The own preview shows before the class, but nothing is published to the cloud yet.
        assertFalse(student.heard("added", "ZG2001-T-class"));
        host.run("tap cc_start_live_btn");
        waitUntil("the teacher's stream in the cloud", () -> student.heard("added", "ZG2001-T-class"));
        assertEquals(1, live("ZG2001"));
        assertTrue(student.heard("publish_stream", "liveId"));
        host.run("tap cc_menu_status");
        // Ending takes the status menu, the end-class item, then the dialog's right button to
        // confirm.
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
        // Each row lists the room, the student password, the teacher password and the stream id
        // the teacher publishes. The id takes a different form in each room, and the loop
        // publishes exactly what the row gives.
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
            // Class over means the student tip shows and no tile remains in the strip.
            waitUntil("class over in " + room[0], () -> shown("cc_room_student_tip") && text("id_top_video_item_username", 1) == null);
            teacher.close();
            leave();
        }
    }

    @Test
    public void enteringARoomThatIsLive() throws Exception {
        Participant teacher = new Participant("ZG2001", "T-early", 0, "teach-2001");
        teacher.api("api/live/start");
        // The stream is published before the app joins, so it has to be picked up as already
        // present.
        teacher.publish("ZG2001-T-early");
        join("talker", "ZG2001", "S-late", "learn-2001");
        waitUntil("the stream already published", () -> "T-early".equals(text("id_top_video_item_username", 1)));
        leave();
        // Nothing stopped the class, so the room stays live and the next presenter to join gets
        // the resume-or-stop dialog. Its left button stops the class.
        teacher.close();
        join("presenter", "ZG2001", "T-late", "teach-2001");
        waitUntil("resume or stop", () -> shown("cc_dialog_left_btn"));
        assertEquals(host.top().getString(R.string.cc_saas_go_on_live), text("cc_dialog_title", 1));
        host.run("tap cc_dialog_left_btn");
        waitUntil("the class stopped", () -> live("ZG2001") == 0 && shown("cc_start_live_btn"));
        leave();
    }

    @Test
    public void ownCameraPreviewBeforePublishing() throws Exception {
        Participant teacher = new Participant("AG1001", "T-mic", 0, "teach-1001");
        join("talker", "AG1001", "S-mic", "learn-1001");
        waitJoined("AG1001", "S-mic");
        teacher.api("api/live/start");
        waitUntil("class", () -> shown("cc_room_board_view"));
        // A running class alone gives the student no tile until it is put on the mic.
        assertEquals(null, text("id_top_video_item_username", 1));
        teacher.api("api/user/speak/certain", "talker=S-mic");
        waitUntil("own preview", () -> "S-mic".equals(text("id_top_video_item_username", 1)));
        // The own preview appears first; user status 3 is the published state this test waits for.
        waitUntil("then published", () -> user("AG1001", "S-mic").optInt("status") == 3);
        // The stream id is read from server state, so the match is against this exact stream and
        // not any stream added earlier.
        assertTrue(teacher.heard("added", "\"streamId\":\"" + user("AG1001", "S-mic").optString("streamId") + "\""));
        teacher.api("api/live/stop");
        teacher.close();
        leave();
    }

    /** The teacher's tile moves sync the room; another client's moves move the teacher's tile; a student's double tap opens picture-in-picture. */
    @Test
    public void videoTilesMoveBetweenTheStripAndTheBoard() throws Exception {
        join("presenter", "ZG2001", "T-tiles", "teach-2001");
        waitJoined("ZG2001", "T-tiles");
        host.run("tap cc_start_live_btn");
        Participant student = new Participant("ZG2001", "S-tile", 1, "learn-2001");
        student.publish("ZG2001-S-tile");
        waitUntil("the student's tile", () -> "S-tile".equals(text("id_top_video_item_username", 2)));
        // Moving the second tile onto the board is synced to the room as a dom_operate_message
        // "add".
        host.run("tap id_top_to_doc 2");
        waitUntil("on the board", () -> "S-tile".equals(text("id_video_item_username_tv", 1)));
        assertTrue(student.heard("dom_operate_message", "\"operation\":\"add\""));
        host.run("drag id_video_root_rl 40 30");
        host.run("resize id_video_root_rl 30 20");
        // The drag and the resize each send one "drag" operation, so the count reaches 2.
        waitUntil("moved and resized", () -> student.heard.stream().filter(e -> e.contains("\"operation\":\"drag\"")).count() == 2);
        // reduce keeps the last matching event, the resize.
        String drag = student.heard.stream().filter(e -> e.contains("\"operation\":\"drag\"")).reduce((a, b) -> b).get();
        JSONObject move = new JSONObject(drag.substring("dom_operate_message ".length()));
        // The message is reused with a new msgid so the app treats it as another client's move.
        // Width 0.5 should make the tile half its parent's width, which is what the wait below
        // checks.
        move.getJSONObject("value").put("msgid", "moved-by-another").getJSONObject("data")
                .put("position", new JSONObject("{left:0.1,top:0.2,width:0.5,height:0.4}"));
        student.emit("dom_operate_message", move);
        View tile = (View) host.find("id_video_root_rl", 1).getParent();
        waitUntil("the tile follows", () -> tile.getLayoutParams().width == ((View) tile.getParent()).getWidth() / 2);
        host.run("tap id_doc_to_top");
        // Returning the tile to the strip is synced as a delete.
        waitUntil("back in the strip", () -> text("id_video_item_username_tv", 1) == null && student.heard("dom_operate_message", "delete"));
        host.run("doubletap id_top_relative_layout 2");
        waitUntil("the double tap syncs it", () -> student.heard("dom_operate_message", "videoDoubleClickToDoc"));
        host.run("back");
        // Back asks to leave; the dialog's left button leaves to the home screen.
        host.run("tap cc_dialog_left_btn");
        waitHome();
        join("talker", "ZG2001", "S-pip", "learn-2001");
        waitUntil("the tiles", () -> text("id_top_video_item_username", 1) != null);
        // A student's double tap opens picture-in-picture, shown by its restore button.
        host.run("doubletap id_top_relative_layout 1");
        assertTrue(shown("iv_restore"));
        // The app's teacher has left, so the student participant stops the class on the server.
        student.api("api/live/stop");
        student.close();
        leave();
    }

    /** Grouping pauses the other group's stream and plays it again; talker audio off (4193) pauses the talkers' audio. */
    @Test
    public void mutedUsersStreamsArePausedAndPlayed() throws Exception {
        join("talker", "ZG2001", "S-group", "learn-2001");
        waitJoined("ZG2001", "S-group");
        Participant teacher = new Participant("ZG2001", "T-group", 0, "teach-2001");
        Participant other = new Participant("ZG2001", "S-other", 1, "learn-2001");
        teacher.api("api/live/start");
        other.publish("ZG2001-S-other");
        waitUntil("the other student's tile", () -> "S-other".equals(text("id_top_video_item_username", 1)));
        teacher.api("cloudclass-core-api/api/room/group/save", "groupType=2", "groupStatus=1",
                "groups=" + URLEncoder.encode("[{groupName:1,userIds:[S-group]},{groupName:2,userIds:[S-other]}]", "UTF-8"));
        teacher.emit("room_group", new JSONObject().put("status", 1));
        // The other group's tile shows its overlay layout while its video and audio are paused.
        waitUntil("the other group's video paused", () -> shown("id_top_video_item_other_layout") && paused("Video", "ZG2001-S-other"));
        assertTrue(paused("Audio", "ZG2001-S-other"));
        teacher.emit("room_group", new JSONObject().put("status", 0));
        waitUntil("played again", () -> !shown("id_top_video_item_other_layout"));
        // The log is cleared so pauses from the grouping step cannot satisfy the next wait.
        ShadowLog.clear();
        teacher.api("own/api/room/update", "talker_audio=0");
        waitUntil("the talkers' audio paused", () -> ShadowLog.getLogsForTag("CCAtlasClient").stream()
                .anyMatch(item -> item.msg.equals("1-6/pauseAudio?streamIdZG2001-S-other")));
        teacher.api("api/live/stop");
        other.close();
        teacher.close();
        leave();
    }

    /** Whether the app's last call on the stream's audio or video was a pause (the SDK logs each). */
    private static boolean paused(String media, String streamId) {
        // Only the last log line for this media and stream counts. If a pause line is followed by
        // a line not starting with "1-6/pause", the result is false.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CCAtlasClient")) {
            if (item.msg.endsWith(media + "?streamId" + streamId)) {
                last = item.msg;
            }
        }
        return last != null && last.startsWith("1-6/pause");
    }

    @Test
    public void assistantRunsTheClassAndPublishesOnTheMic() throws Exception {
        Participant teacher = new Participant("AG1001", "T-lead", 0, "teach-1001");
        join("assistant", "AG1001", "A-help", "assist-1001");
        waitJoined("AG1001", "A-help");
        host.run("tap cc_start_live_btn");
        waitUntil("the class started", () -> live("AG1001") == 1 && shown("cc_menu_status"));
        // After a second, still no stream has been added: starting the class does not publish the
        // assistant.
        host.waitFor(1000);
        assertFalse(teacher.heard("added", ""));
        // Only after prespeak is the assistant on the mic, shown first as a preview and then as
        // published.
        teacher.api("api/user/speak/prespeak", "userid=A-help");
        waitUntil("own preview on the mic", () -> "A-help".equals(text("id_top_video_item_username", 1)));
        waitUntil("then published", () -> user("AG1001", "A-help").optInt("status") == 3);
        assertTrue(teacher.heard("added", "\"streamId\":\"" + user("AG1001", "A-help").optString("streamId") + "\""));
        host.run("tap cc_menu_status");
        host.run("tap cc_menu_end_class");
        host.run("tap cc_dialog_right_btn");
        waitUntil("the class stopped", () -> live("AG1001") == 0 && shown("cc_start_live_btn"));
        teacher.close();
        leave();
    }

    @Test
    public void inspectorWatchesTheStreamsAndLeaves() throws Exception {
        Participant teacher = new Participant("ZG2001", "T-seen", 0, "teach-2001");
        teacher.api("api/live/start");
        teacher.publish("ZG2001-T-seen");
        join("inspector", "ZG2001", "I-watch", "watch-2001");
        waitUntil("the teacher's stream", () -> "T-seen".equals(text("id_top_video_item_username", 1)));
        // The inspector gets neither the tools nor the mic menu.
        assertFalse(shown("cc_room_tools") || shown("cc_menu_mic"));
        leave();
        // An empty user object means the server no longer lists the inspector.
        waitUntil("the server forgets the inspector", () -> user("ZG2001", "I-watch").length() == 0);
        teacher.api("api/live/stop");
        teacher.close();
    }

    @Test
    public void leavingKeepsOrEndsTheClass() throws Exception {
        Participant student = new Participant("ZG2001", "S-stay", 1, "learn-2001");
        join("presenter", "ZG2001", "T-away", "teach-2001");
        waitJoined("ZG2001", "T-away");
        host.run("tap cc_start_live_btn");
        waitUntil("published", () -> student.heard("added", "ZG2001-T-away"));
        // Going home leaves the room and unpublishes, but the class stays live.
        host.run("home");
        waitHome();
        waitUntil("unpublished", () -> student.heard("removed", "ZG2001-T-away"));
        waitUntil("offline", () -> user("ZG2001", "T-away").length() == 0);
        assertEquals(1, live("ZG2001"));
        join("presenter", "ZG2001", "T-away", "teach-2001");
        waitUntil("resume or stop", () -> shown("cc_dialog_right_btn"));
        host.run("tap cc_dialog_right_btn");
        // Old "added" events are cleared so only the republish after rejoining can match.
        student.heard.clear();
        waitUntil("published again", () -> student.heard("added", "ZG2001-T-away"));
        host.run("back");
        // Back, then the dialog's right button, leaves and ends the class, unlike going home.
        host.run("tap cc_dialog_right_btn");
        waitHome();
        waitUntil("unpublished and ended", () -> live("ZG2001") == 0 && student.heard("removed", "ZG2001-T-away"));
        student.close();
        Participant teacher = new Participant("AG1001", "T-stay", 0, "teach-1001");
        teacher.api("api/live/start");
        join("talker", "AG1001", "S-away", "learn-1001");
        waitJoined("AG1001", "S-away");
        teacher.api("api/user/speak/certain", "talker=S-away");
        waitUntil("on the mic", () -> user("AG1001", "S-away").optInt("status") == 3);
        String stream = user("AG1001", "S-away").optString("streamId");
        // Cleared so only the events caused by this leave can match below.
        teacher.heard.clear();
        leave();
        waitUntil("unpublished, hand down, left", () -> teacher.heard("removed", "\"streamId\":\"" + stream + "\"")
                && teacher.heard("speak_context", "\"id\":\"S-away\",\"name\":\"S-away\",\"role\":\"talker\",\"streamId\":\"\",\"status\":0")
                && user("AG1001", "S-away").length() == 0);
        teacher.api("api/live/stop");
        teacher.close();
    }

    @Test
    public void losingTheNetworkLeavesTheRoom() throws Exception {
        join("talker", "ZG2001", "S-offline", "learn-2001");
        waitJoined("ZG2001", "S-offline");
        // The start time is taken before the network goes off, so the check below can prove the
        // dialog waited at least 30 s.
        long off = System.currentTimeMillis();
        host.run("network off");
        // The 25 s pause alone does not reach 30 s; waitUntil has to cover the rest.
        host.waitFor(25000);
        waitUntil("the one-button dialog", () -> shown("dialog_tv_layout_btn"));
        assertTrue("after the receiver's 30 s", System.currentTimeMillis() - off >= 30000);
        assertEquals(host.top().getString(R.string.cc_saas_no_net), text("dialog_tv_content", 1));
        host.run("tap dialog_tv_layout_btn");
        waitHome();
    }
}
