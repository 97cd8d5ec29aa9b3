/*
 * Drives the app through videos inserted on the board in room ZG2001, checking both what the app
 * shows and what a second participant hears from the server. In two tests the app teaches
 * (teacherPlays) while a student socket or Participant listens for router messages or published
 * streams; in the other two the app joins as a student and the test plays the teacher by emitting
 * messages or publishing. Messages a connected socket hears land in the shared events queue, which
 * heard() and StandInClient.next drain in order. After each test endClass resets the room's live,
 * inserted-media and insert-type state.
 */
package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bokecc.room.drag.view.multimedia.inter.CCInterMediaVideoView;
import com.bokecc.sskt.base.CCAtlasClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import classroom.Participant;
import classroom.StandIn;
import classroom.StandInClient;
import io.socket.client.Socket;

/**
 * Audio and video inserted on the board: the teacher plays them from the library, the room's
 * students follow, a late one restores them; room ZG2001, whose library holds Pendulum.mp4 (95 s).
 */
public class InsertedMediaTest extends InRoom {
    /**
     * Prefix joined with the paths in endClass and in the tests that seed the room.
     */
    private static final String API = "https://ccapi.csslcloud.net/api/";
    /**
     * The src the init message must carry, and the one the late-student test writes into the
     * room's media record.
     */
    private static final String SRC = "https://doc.classroom-cloud.example/media/VID2001.mp4";
    /**
     * StandInClient.connect fills this with what the socket hears; each message is taken from it
     * only once, so heard() and direct next() calls share one ordered stream.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * Runs even when a test fails midway, so the next test never finds the class live, a video
     * still recorded or insert type 1 left over.
     */
    @After
    public void endClass() throws Exception {
        StandInClient.get(API + "live/stop?roomid=ZG2001");
        // status=0 clears the inserted video; the following call puts the insert type back to 0,
        // which two tests set to 1.
        StandInClient.get(API + "v1/serve/insert_media?roomid=ZG2001&media_type=1&status=0");
        StandInClient.get("https://ccapi.csslcloud.net/own/api/room/update?roomid=ZG2001&insert_media_type=0");
    }

    /** The player's position as the board shows it, in seconds. */
    private int seconds() {
        // Null when the board shows no player, which maps to -1 so waits can compare without
        // throwing.
        String time = text("tv_bottom_small_layout_start", 1);
        // Expects "mm:ss": "01:35" gives 1 * 60 + 35 = 95, and substring(3) skips the colon.
        return time == null ? -1 : Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    /** The next inserted-media message of that handler the other participant hears. */
    private JSONObject heard(String handler) throws Exception {
        // Skips router messages of other actions or handlers, so a test can wait for "pause" even
        // when other messages come first.
        for (JSONObject m = StandInClient.next(events, "router"); ; m = StandInClient.next(events, "router")) {
            if ("avMedia".equals(m.optString("action")) && handler.equals(m.optString("handler"))) {
                return m;
            }
        }
    }

    /**
     * Builds the router message a teacher sends; org.json drops a key put with null, so pause,
     * play and close carry no msg, and nanoTime gives each message its own id.
     */
    private static String avMedia(String handler, Object msg) throws Exception {
        return new JSONObject().put("action", "avMedia").put("handler", handler).put("type", "videoMedia")
                .put("id", System.nanoTime()).put("msg", msg).toString();
    }

    /** The teacher starts the class and plays Pendulum.mp4 from the library. */
    private void teacherPlays(String user) throws Exception {
        join("presenter", "ZG2001", user, "teach-2001");
        waitJoined("ZG2001", user);
        host.run("tap cc_start_live_btn");
        // Both are needed: the live flag means the class started, and the select tool must be
        // shown before it is tapped.
        waitUntil("the class and the tools", () -> CCAtlasClient.getInstance().isRoomLive() && shown("paint_tool_select"));
        host.run("tap paint_tool_select");
        host.run("tap paint_tool_library");
        waitUntil("the library", () -> shown("Pendulum.mp4"));
        // Second tab, sixth item: the library entry that plays Pendulum.mp4 in this room.
        host.run("tap cc_sliding_tab 2");
        host.run("tap ll_doc_lib_item 6");
    }

    @Test
    public void theTeachersLibraryVideoPlaysPausesSeeksAndClosesForTheRoom() throws Exception {
        // Connects before the teacher plays so it hears init and play; it listens on router and
        // dom_operate_message only.
        Socket student = StandInClient.connect("ZG2001", StandInClient.session("ZG2001", "Smedia", 1, "learn-2001"), events, "router", "dom_operate_message");
        teacherPlays("Tmedia");
        waitUntil("the video playing", () -> seconds() >= 2);
        assertEquals("/01:35", text("tv_bottom_small_layout_end", 1));
        assertEquals(SRC, heard("init").getJSONObject("msg").getString("src"));
        heard("play");
        // The server records the video as status "1" while playing and "0" once paused.
        assertEquals("1", StandIn.room("ZG2001").getJSONObject("media").getJSONObject("video").getString("status"));
        host.run("tap iv_bottom_small_layout_pause");
        // current_time is in milliseconds, so at least 2 s shown means at least 2000.
        assertTrue(heard("pause").getLong("current_time") >= 2000);
        int paused = seconds();
        host.waitFor(2000);
        // The same position 2 s apart shows the pause holds.
        assertEquals(paused, seconds());
        assertEquals("0", StandIn.room("ZG2001").getJSONObject("media").getJSONObject("video").getString("status"));
        host.run("drag sb__bottom_small_layout 40 0");
        // time is in seconds and must lie past the paused position; the app then shows exactly
        // that second.
        int to = heard("timeupdate").getJSONObject("msg").getInt("time");
        assertTrue(to > paused);
        waitUntil("the position moved", () -> seconds() == to);
        // Restored from full size, the window's new place goes to the room.
        host.run("tap iv_top_out");
        // The next dom_operate_message after the window is restored; its mediaId matches the
        // VID2001 in SRC.
        JSONObject window = StandInClient.next(events, "dom_operate_message").getJSONObject("value");
        assertEquals("insetChangeSmall", window.getString("operation"));
        assertEquals("VID2001", window.getJSONObject("data").getString("mediaId"));
        host.run("tap iv_top_close");
        heard("close");
        waitUntil("the video closed", () -> !shown("tv_top_name"));
        // Closing removes the video key from the room's media record altogether.
        assertFalse(StandIn.room("ZG2001").getJSONObject("media").has("video"));
        student.disconnect();
    }

    @Test
    public void aLateStudentRestoresThePlayingVideoAndFollowsTheTeacher() throws Exception {
        // The class is live and the video already playing (from 0 of 95000 ms) before the student
        // joins, so the app must restore it from the room's state, not from messages.
        StandInClient.get(API + "live/start?roomid=ZG2001");
        StandInClient.get(API + "v1/serve/insert_media?roomid=ZG2001&media_type=1&status=1&src=" + SRC
                + "&filename=Pendulum.mp4&mediaid=VID2001&current_time=0&time=95000");
        Socket teacher = StandInClient.connect("ZG2001", StandInClient.session("ZG2001", "Tplay", 0, "teach-2001"), events);
        join("talker", "ZG2001", "Slate", "learn-2001");
        waitUntil("the video restored and playing", () -> "Pendulum.mp4".equals(text("tv_top_name", 1)) && seconds() >= 1);
        teacher.emit("router", avMedia("pause", null));
        host.waitFor(1000);
        int paused = seconds();
        host.waitFor(2000);
        assertEquals(paused, seconds());
        // Time 40 is in seconds; after play the app shows 41 or more.
        teacher.emit("router", avMedia("timeupdate", new JSONObject().put("time", 40)));
        teacher.emit("router", avMedia("play", null));
        waitUntil("playing from 0:40", () -> seconds() >= 41);
        View window = host.find("tv_top_name");
        // Climbs from the title to its video window; the window's parent is the zone the position
        // fractions refer to.
        while (!(window instanceof CCInterMediaVideoView)) {
            window = (View) window.getParent();
        }
        // A final copy for the lambda, since window was reassigned in the loop.
        View video = window;
        int zone = ((View) window.getParent()).getWidth();
        // Fractions of the zone: in a 1000 px zone, left 0.25 and width 0.5 give 250 and 500,
        // matching zone / 4 and zone / 2.
        JSONObject position = new JSONObject().put("left", 0.25).put("top", 0.1).put("width", 0.5).put("height", 0.5);
        teacher.emit("dom_operate_message", new JSONObject().put("action", "dom_operate_message").put("value", new JSONObject()
                .put("type", "insetDone").put("operation", "insetMove").put("rid", "VID2001").put("msgid", "m" + System.nanoTime())
                .put("data", new JSONObject().put("position", position))).toString());
        waitUntil("the window moved", () -> video.getLeft() == zone / 4 && video.getWidth() == zone / 2);
        teacher.emit("router", avMedia("close", null));
        waitUntil("the video closed", () -> !shown("tv_top_name"));
        teacher.disconnect();
    }

    /** With insert type 1 the platform-2 engine's player plays it and publishes it as an inter-cut stream. */
    @Test
    public void theEnginesPlayerPublishesTheVideoAsAStream() throws Exception {
        // Set before the teacher joins, so the room the app enters already uses type 1.
        StandInClient.get("https://ccapi.csslcloud.net/own/api/room/update?roomid=ZG2001&insert_media_type=1");
        Participant student = new Participant("ZG2001", "Sengine", 1, "learn-2001");
        teacherPlays("Tengine");
        // Matches any added stream whose entry contains the teacher's id followed by -2-.
        waitUntil("the inter-cut stream", () -> student.heard("added", "Tengine-2-"));
        waitUntil("the video playing", () -> seconds() >= 2);
        assertEquals("/01:35", text("tv_bottom_small_layout_end", 1));
        host.run("tap iv_bottom_small_layout_pause");
        host.waitFor(1000);
        int paused = seconds();
        host.waitFor(2000);
        assertEquals(paused, seconds());
        host.run("drag sb__bottom_small_layout 40 0");
        waitUntil("the position moved", () -> seconds() > paused + 10);
        int to = seconds();
        // After a pause and seek, the same button resumes play.
        host.run("tap iv_bottom_small_layout_pause");
        waitUntil("playing again", () -> seconds() > to);
        host.run("tap iv_top_close");
        waitUntil("the stream withdrawn", () -> student.heard("removed", "Tengine-2-"));
        assertFalse(shown("tv_top_name"));
        student.close();
    }

    @Test
    public void aStudentShowsTheTeachersInterCutStreamUntilItEnds() throws Exception {
        StandInClient.get("https://ccapi.csslcloud.net/own/api/room/update?roomid=ZG2001&insert_media_type=1");
        StandInClient.get(API + "live/start?roomid=ZG2001");
        join("talker", "ZG2001", "Scut", "learn-2001");
        waitJoined("ZG2001", "Scut");
        // Joins after the app and publishes a stream named in the teacher's-id -2- form; the app
        // shows it titled with the cc_video_player string.
        Participant teacher = new Participant("ZG2001", "Tcut", 0, "teach-2001");
        teacher.publish("Tcut-2-1");
        waitUntil("the inserted video", () -> host.top().getString(com.bokecc.room.drag.R.string.cc_video_player).equals(text("tv_top_name", 1)));
        teacher.unpublish("Tcut-2-1");
        waitUntil("the inserted video gone", () -> !shown("tv_top_name"));
        teacher.close();
    }
}
