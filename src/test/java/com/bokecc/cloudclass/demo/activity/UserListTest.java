/*
 * Robolectric tests of the roster screen, where the app joins a room in one role and the other
 * users are raw sockets from StandInClient. Every socket made through connect feeds the shared
 * heard queue, and the tests take the next event of a given name from it with StandInClient.next.
 * Each test opens the roster with menu_roster_iv, acts on the rows or the bottom bar, then waits
 * for the screen or the room to follow. After each test, leaveAll disconnects the sockets, closes
 * the room screen and stops the three rooms, and it waits until each room is empty so that no user
 * carries over into the next test.
 */
package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.bokecc.room.drag.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import classroom.Participant;
import classroom.StandIn;
import classroom.StandInClient;
import io.socket.client.Socket;

/**
 * The roster (the user list) and the teacher's controls over the users on it, the app in one role
 * and the others on raw push sockets.
 */
public class UserListTest extends InRoom {
    private static final String API = "https://ccapi.csslcloud.net/";
    /**
     * Events heard by the sockets opened through connect, as strings that begin with the event
     * name; every test reads from this one queue.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    /**
     * Kept in connect order, so a test can pick a socket by its index.
     */
    private final List<Socket> sockets = new ArrayList<>();

    /**
     * Records the socket so that leaveAll disconnects it even when the test fails.
     */
    private Socket connect(String room, String user, int role, String password, String... names) throws Exception {
        Socket socket = StandInClient.connect(room, StandInClient.session(room, user, role, password), heard, names);
        sockets.add(socket);
        return socket;
    }

    @After
    public void leaveAll() throws Exception {
        // Disconnects first so the sockets' users leave the rooms before the emptiness checks
        // below.
        sockets.forEach(Socket::disconnect);
        if (!(host.top() instanceof HomeActivity)) {
            host.top().finish();
            host.settle();
        }
        // These are the only rooms the tests use; stopping each and waiting for an empty user list
        // keeps one test's users off the next test's roster.
        for (String room : new String[]{"ZG2001", "AG1001", "BG4001"}) {
            StandInClient.get(API + "api/live/stop?roomid=" + room + "&userid=T");
            waitUntil(room + " empty", () -> StandIn.room(room).optJSONArray("users").length() == 0);
        }
    }

    /** The names on the shown rows, the header's first. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Index 1 is the first match, and reading stops at the first index with no view, so the
        // header's column title comes first.
        for (int i = 1; text("view_user_item_name_tv", i) != null; i++) {
            names.add(text("view_user_item_name_tv", i));
        }
        return names;
    }

    /** The picture a control of a user's row shows. */
    private int icon(String user, int id) {
        // The Robolectric shadow gives the resource the drawable was made from, so callers compare
        // it with R.mipmap constants.
        return shadowOf(((ImageView) row("view_user_item_name_tv", user).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void tap(String user, int id) {
        // Clicks the row's view directly, without going through host.run.
        row("view_user_item_name_tv", user).findViewById(id).performClick();
    }

    @Test
    public void theRosterFollowsWhoIsInTheRoom() throws Exception {
        Socket assistant = connect("ZG2001", "A-list", 4, "assist-2001");
        for (String student : new String[]{"S-one", "S-two", "S-three"}) {
            connect("ZG2001", student, 1, "learn-2001");
        }
        // Hands up come after the teacher and the assistant, in the order they went up.
        StandInClient.get(API + "api/user/speak/request?roomid=ZG2001&userid=S-two");
        StandInClient.get(API + "api/user/speak/request?roomid=ZG2001&userid=S-one");
        join("presenter", "ZG2001", "T-list", "teach-2001");
        waitJoined("ZG2001", "T-list");
        host.run("tap menu_roster_iv");
        String header = host.top().getString(R.string.cc_saas_username);
        // The header plus five people: the teacher, the assistant and three students.
        waitUntil("all on the roster", () -> names().size() == 6);
        assertEquals(List.of(header, "T-list", "A-list", "S-two", "S-one", "S-three"), names());
        // The count leaves out the header row.
        assertTrue(shown(host.top().getString(R.string.cc_cycle_list) + "(5)"));
        // Index 3 is S-three, since the sockets were opened in the order A-list, S-one, S-two,
        // S-three.
        sockets.remove(3).disconnect();
        connect("ZG2001", "S-four", 1, "learn-2001");
        // S-four takes the last row, after the raised hands.
        waitUntil("one left, one came", () -> names().equals(List.of(header, "T-list", "A-list", "S-two", "S-one", "S-four")));
        // A switch sent by the assistant, not by the app, still reaches S-four's row.
        assistant.emit("switch_user_settings", "{\"changed\":\"allow_chat\",\"userId\":\"S-four\",\"value\":\"false\"}");
        waitUntil("S-four's chat muted", () -> icon("S-four", R.id.view_user_item_disable_iv) == R.mipmap.user_icon_disable_h);
    }

    @Test
    public void aBigRoomsAudienceHasItsOwnTab() throws Exception {
        connect("BG4001", "AU-one", 7, "hear-4001");
        join("presenter", "BG4001", "T-big", "teach-4001");
        waitJoined("BG4001", "T-big");
        host.run("tap menu_roster_iv");
        String tab = host.top().getString(R.string.cc_saas_student);
        // Only AU-one is counted while the app's teacher is on the talker tab.
        waitUntil("the audience counted", () -> shown(tab + "(1)"));
        host.run("tap " + tab + "(1)");
        // The talker tab lists the teacher, the audience tab the listener.
        String header = host.top().getString(R.string.cc_saas_username);
        assertEquals(List.of(header, "T-big", header, "AU-one"), names());
        connect("BG4001", "AU-two", 9, "hear-4001");
        // AU-two is waited for only after a refresh tap.
        host.run("tap user_list_refresh");
        waitUntil("the newcomer", () -> shown(tab + "(2)") && names().contains("AU-two"));
    }

    /** The next setting change the room hears for that user. */
    private JSONObject setting(String user) throws Exception {
        // Events for other users are taken off the queue and dropped.
        for (JSONObject got = StandInClient.next(heard, "switch_user_settings"); ; got = StandInClient.next(heard, "switch_user_settings")) {
            if (user.equals(got.getString("userId"))) {
                return got;
            }
        }
    }

    @Test
    public void theTeachersRowControlsReachTheStudent() throws Exception {
        connect("ZG2001", "S-ctl", 1, "learn-2001", "switch_user_settings", "kick_out");
        teach("ZG2001", "T-ctl", "teach-2001");
        host.run("tap menu_roster_iv");
        // The three arrays run in parallel: control i sends changed[i], and its first tap sends
        // first[i].
        int[] controls = {R.id.view_user_item_camera_ll, R.id.view_user_item_mic_ll, R.id.view_user_item_label_ll,
                R.id.view_user_item_ppt_ll, R.id.view_user_item_disable_ll};
        String[] changed = {"allow_video", "allow_audio", "allow_draw", "allow_trigger", "allow_chat"};
        boolean[] first = {false, false, true, true, false};
        // Each control turns the student's setting from what the row shows: off and on again.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < controls.length; i++) {
                tap("S-ctl", controls[i]);
                JSONObject got = setting("S-ctl");
                assertEquals(changed[i], got.getString("changed"));
                // For example, allow_draw with first true sends "true" in round 0 and "false" in
                // round 1, while allow_video sends "false" and then "true".
                assertEquals(String.valueOf(first[i] == (round == 0)), got.getString("value"));
                // The teacher's next tap comes a moment later, when the room has taken this one.
                host.waitFor(300);
            }
            // Lets the room take the last switch of a round before the next round starts.
            host.waitFor(2000);
        }
        // Chat was switched off in round 0 and back on in round 1, so the plain disable icon is
        // expected.
        waitUntil("chat allowed again", () -> icon("S-ctl", R.id.view_user_item_disable_iv) == R.mipmap.user_icon_disable);
        tap("S-ctl", R.id.view_user_item_kick_out_ll);
        // byother is 0 when the teacher did the kicking.
        assertEquals(0, StandInClient.next(heard, "kick_out").getInt("byother"));
    }

    @Test
    public void theStudentsRoomFollowsTheTeachersControls() throws Exception {
        // Here the teacher is a Participant that sends its own events, and the app joins as the
        // student.
        Participant teacher = new Participant("AG1001", "T-obey", 0, "teach-1001");
        teacher.api("api/live/start");
        join("talker", "AG1001", "S-obey", "learn-1001");
        waitJoined("AG1001", "S-obey");
        // Puts the student on the mic, which brings up the camera menu.
        teacher.api("api/user/speak/certain", "talker=S-obey");
        waitUntil("on the mic", () -> shown("cc_menu_camera"));
        String set = "{\"changed\":\"%s\",\"userId\":\"S-obey\",\"value\":\"%s\"}";
        teacher.emit("switch_user_settings", new JSONObject(String.format(set, "allow_audio", false)));
        // With its audio disallowed, the mic menu offers to open the mic.
        waitUntil("its mic off", () -> host.top().getString(R.string.cc_saas_open_mic).equals(text("cc_menu_mic", 1)));
        teacher.emit("switch_user_settings", new JSONObject(String.format(set, "allow_video", false)));
        waitUntil("its camera off", () -> host.top().getString(R.string.cc_saas_open_camera).equals(text("cc_menu_camera", 1)));
        teacher.emit("switch_user_settings", new JSONObject(String.format(set, "allow_draw", true)));
        waitUntil("its pen", () -> shown("paintLayoutRoot"));
        // The kick shows a dialog, and confirming it returns the app to the home screen.
        teacher.emit("kick_out", new JSONObject().put("userId", "S-obey"));
        waitUntil("told", () -> host.top().getString(R.string.cc_saas_kick_out).equals(text("dialog_tv_content", 1)));
        host.run("tap dialog_tv_layout_btn");
        waitHome();
        teacher.close();
    }

    @Test
    public void onlyTheTeacherActsOnTheRows() throws Exception {
        // The teacher's socket hears switch_user_settings and the student's socket hears kick_out,
        // so any action taken by the assistant app would show up in the queue.
        Socket teacher = connect("ZG2001", "T-by", 0, "teach-2001", "switch_user_settings");
        StandInClient.get(API + "api/live/start?roomid=ZG2001&userid=T-by");
        connect("ZG2001", "S-by", 1, "learn-2001", "kick_out");
        join("assistant", "ZG2001", "A-by", "assist-2001");
        waitJoined("ZG2001", "A-by");
        host.run("tap menu_roster_iv");
        waitUntil("the student's row", () -> names().contains("S-by"));
        for (int control : new int[]{R.id.view_user_item_mic_ll, R.id.view_user_item_disable_ll, R.id.view_user_item_kick_out_ll}) {
            tap("S-by", control);
        }
        // The teacher's own switch is the first the room hears of the student.
        teacher.emit("switch_user_settings", "{\"changed\":\"allow_chat\",\"userId\":\"S-by\",\"value\":\"false\",\"msgid\":\"T-by\"}");
        // The first switch heard for S-by carries the teacher's msgid, so the assistant's mic and
        // chat taps sent nothing.
        assertEquals("T-by", setting("S-by").getString("msgid"));
        assertTrue(heard.stream().noneMatch(e -> e.startsWith("kick_out")));
    }

    @Test
    public void aStudentOnTheMicIsLockedThroughTheRotation() throws Exception {
        connect("ZG2001", "S-lock", 1, "learn-2001", "speak_lock");
        teach("ZG2001", "T-lock", "teach-2001");
        // Reports S-lock's stream as published, which puts the student on the mic.
        StandInClient.get(API + "api/user/speak/result?roomid=ZG2001&userid=S-lock&streamid=S-lock-cam&published=1");
        rotateMics(600);
        host.run("tap menu_roster_iv");
        waitUntil("the lock column", () -> shown("view_user_item_lock_iv"));
        tap("S-lock", R.id.view_user_item_lock_ll);
        // The lock event sent from the row asks for lock true.
        assertTrue(StandInClient.next(heard, "speak_lock").getBoolean("lock"));
        waitUntil("locked on the roster", () -> icon("S-lock", R.id.view_user_item_lock_iv) == R.mipmap.user_icon_lock_h);
        host.run("tap menu_roster_iv");
        // Stops the rotation from its popup and confirms in the dialog.
        host.run("tap cc_cycle_live_pop_btn");
        host.run("tap cc_dialog_right_btn");
        waitUntil("the rotation stopped", () -> StandIn.room("ZG2001").optJSONObject("rotate").optInt("status") == 0);
    }

    @Test
    public void theBottomBarRewardsAndMutesEveryone() throws Exception {
        connect("ZG2001", "S-all1", 1, "learn-2001", "reward_everyone", "switch_settings");
        connect("ZG2001", "S-all2", 1, "learn-2001");
        teach("ZG2001", "T-all", "teach-2001");
        host.run("tap menu_roster_iv");
        host.run("tap tv_user_list_key_award");
        // The award reaches both students, one entry each.
        assertEquals(2, StandInClient.next(heard, "reward_everyone").getJSONArray("data").length());
        // Each of the first two cup counters shows one cup.
        waitUntil("a cup each", () -> "x1".equals(text("view_user_item_cup_num_tv", 1)) && "x1".equals(text("view_user_item_cup_num_tv", 2)));
        // The first tap mutes everyone (allow_audio false) and the second lifts it.
        for (boolean allow : new boolean[]{false, true}) {
            host.run("tap tv_user_list_key_mute");
            assertEquals(allow, StandInClient.next(heard, "switch_settings").getJSONObject("room").getBoolean("allow_audio"));
            host.waitFor(1000);
            // After a mute the button offers to cancel it; after cancelling it offers muting
            // again.
            waitUntil("the button offers the other", () -> host.top().getString(allow ? R.string.cc_saas_mute_all
                    : R.string.cc_saas_cancel_mute_all).equals(text("tv_user_list_key_mute", 1)));
        }
    }
}
