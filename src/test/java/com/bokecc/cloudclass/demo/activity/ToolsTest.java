/*
 * Tests the classroom tools with the app in one role and the other participants on raw
 * StandInClient sockets that all feed the one heard queue. The app joins as the teacher through
 * teach or as a student through learn. The sockets play the other side: they emit events, and
 * StandInClient.next takes the next event of a given name from heard. Every socket made through
 * connect is recorded, so leaveAll can disconnect it, close the top activity, then stop the class
 * in ZG2001 and AG1001. leaveAll then waits until both rooms list no users. The names passed when
 * a socket connects are the event names a test later reads from heard.
 */
package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bokecc.room.drag.R;
import com.bokecc.sskt.base.CCAtlasClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import classroom.StandIn;
import classroom.StandInClient;
import io.socket.client.Socket;

/**
 * The classroom tools, the app in one role and the other participants on raw push sockets (the
 * teacher's web console among them).
 */
public class ToolsTest extends InRoom {
    /**
     * Events from every socket land in this single queue, which is why reads from it go through
     * next with an event name.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    /**
     * Every socket opened through connect is kept here, including those a test disconnects itself,
     * so leaveAll can reach them all.
     */
    private final List<Socket> sockets = new ArrayList<>();

    private Socket student(String room, String user, String password, String... names) throws Exception {
        // Role number 1 is the student role; console uses 0 for the presenter.
        return connect(room, user, 1, password, names);
    }

    private Socket connect(String room, String user, int role, String password, String... names) throws Exception {
        // The server logs the user in to issue a session first; the socket then joins the room
        // with it and feeds heard.
        Socket socket = StandInClient.connect(room, StandInClient.session(room, user, role, password), heard, names);
        sockets.add(socket);
        return socket;
    }

    /** The teacher's web console: a presenter's socket in the room, which hears the students. */
    private Socket console(String room, String user, String password, String... names) throws Exception {
        return connect(room, user, 0, password, names);
    }

    /** The app learns: joins as a student. */
    private void learn(String room, String user, String password) throws Exception {
        join("talker", room, user, password);
        waitJoined(room, user);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private void tool(int nth) throws Exception {
        // Opening the menu, waiting 600 ms and tapping the nth item repeats the steps the menu
        // test performs for item 1.
        host.run("tap cc_room_tools");
        host.waitFor(600);
        host.run("tap cc_room_tool_item " + nth);
    }

    /** Everyone leaves, and no class runs in the rooms afterwards. */
    @After
    public void leaveAll() throws Exception {
        // Disconnecting first lets the server drop these users before the rooms are checked for
        // emptiness.
        sockets.forEach(Socket::disconnect);
        // Finishing the top activity and settling takes the app out of its room.
        host.top().finish();
        host.settle();
        for (String room : new String[]{"ZG2001", "AG1001"}) {
            // The class is stopped in both rooms these tests use, then each room's user list must
            // reach length 0.
            StandInClient.get("https://ccapi.csslcloud.net/api/live/stop?roomid=" + room + "&userid=T");
            waitUntil(room + " empty", () -> StandIn.room(room).optJSONArray("users").length() == 0);
        }
    }

    @Test
    public void theToolsMenuOffersItsToolsOnceTheClassRuns() throws Exception {
        join("presenter", "ZG2001", "T-menu", "teach-2001");
        waitJoined("ZG2001", "T-menu");
        host.run("tap cc_room_tools");
        // Items 1 to 3 are read by position and joined with spaces.
        assertEquals("Roll call Mic rotation Grouping", text("cc_item_name", 1) + " " + text("cc_item_name", 2) + " " + text("cc_item_name", 3));
        host.waitFor(600);
        host.run("tap cc_room_tool_item 1");
        assertEquals("Start the class first", ShadowToast.getTextOfLatestToast());
        // Resetting before each tool makes the assertion see that tool's toast rather than an
        // earlier one.
        for (int i = 2; i <= 3; i++) {
            ShadowToast.reset();
            tool(i);
            assertEquals("Start the class first", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void rollCallCountsTheAnswersAndNamesTheAbsent() throws Exception {
        // Only s1 names start_rollcall; s2 stays silent and ends up as the absent student.
        Socket s1 = student("ZG2001", "S-call1", "learn-2001", "start_rollcall");
        Socket s2 = student("ZG2001", "S-call2", "learn-2001");
        teach("ZG2001", "T-call", "teach-2001");
        host.run("tap cc_room_tools");
        host.run("tap cc_room_tool_item 1");
        host.run("tap roll_call_select_time");
        host.waitFor(600);
        // The first duration in the list is picked; the students then receive it as 10.
        host.run("tap cc_select_item 1");
        host.run("tap roll_call_start");
        JSONObject call = StandInClient.next(heard, "start_rollcall");
        assertEquals(10, call.getInt("duration"));
        // The answer is the call's own JSON with this user's id and name added, so its identifiers
        // match the call.
        s1.emit("answer_rollcall", call.put("userId", "S-call1").put("userName", "S-call1").toString());
        waitUntil("one checked in", () -> text("cc_saas_roll_call_hint").endsWith("checked in 1 people"));
        // Two students and one answer: 1 of 2 gives the 50% rate, and S-call2 is the one named
        // absent.
        waitUntil("the end", () -> shown("absent_list_layout"));
        host.run("tap absent_list_layout");
        assertEquals("S-call2", text("roll_call_absent_list"));
        assertEquals("50%", text("check_in_rate"));
        // Again, ended early: the students hear a roll call of no time.
        host.run("tap roll_call_start");
        host.run("tap roll_call_start");
        assertEquals(60, StandInClient.next(heard, "start_rollcall").getInt("duration"));
        // Closing and confirming the dialog ends the running call, which the students hear as a
        // call of duration 0.
        host.run("tap id_named_close");
        host.run("tap cc_dialog_right_btn");
        assertEquals(0, StandInClient.next(heard, "start_rollcall").getInt("duration"));
        s1.disconnect();
        s2.disconnect();
    }

    @Test
    public void closingTheRollCallBeforeOneStartsClosesIt() throws Exception {
        student("ZG2001", "S-nocall", "learn-2001", "start_rollcall");
        teach("ZG2001", "T-nocall", "teach-2001");
        // As in a new process: this client has had no roll call yet.
        Field info = CCAtlasClient.class.getDeclaredField("mNamedInfo");
        info.setAccessible(true);
        info.set(CCAtlasClient.getInstance(), null);
        tool(1);
        host.run("tap id_named_close");
        // Closing before any start still sends a start_rollcall with duration 0.
        assertEquals(0, StandInClient.next(heard, "start_rollcall").getInt("duration"));
        waitUntil("the dialog closed", () -> !shown("roll_call_start"));
    }

    @Test
    public void aVoteTakesSingleAndMultipleChoicesAndShowsTheResult() throws Exception {
        Socket teacher = console("ZG2001", "T-vote", "teach-2001", "reply_vote");
        learn("ZG2001", "S-vote", "learn-2001");
        // The vote has voteType 1 and four options, with the correct ones at indices 0 and 2;
        // tapping options 1 and 3 picks exactly those.
        teacher.emit("start_vote", "{\"voteId\":\"V1\",\"publisherId\":\"T-vote\",\"voteCount\":4,\"voteType\":1,\"correctOption\":[0,2]}");
        waitUntil("the answer sheet", () -> shown("vote_view"));
        host.run("tap cc_vote_option 1");
        host.run("tap cc_vote_option 3");
        host.run("tap id_vote_commit");
        // A multiple-choice reply is an array of zero-based option indices.
        assertEquals("[0,2]", StandInClient.next(heard, "reply_vote").get("voteOption").toString());
        teacher.emit("stop_vote", "{\"voteId\":\"V1\"}");
        waitUntil("the result", () -> shown("cc_tool_text"));
        // Indices 0 and 2 are shown as the letters A and C.
        assertEquals("Your answer: A, C    Correct answer: A, C", text("cc_tool_text"));
        // With a single answer in, the first percent row shows 1 of 1 as 100.00%.
        assertEquals("100.00%", text("id_vote_result_item_percent"));
        host.run("tap cc_tool_close");
        teacher.emit("start_vote", "{\"voteId\":\"V2\",\"publisherId\":\"T-vote\",\"voteCount\":2,\"voteType\":0}");
        waitUntil("the second sheet", () -> shown("vote_view"));
        host.run("tap cc_vote_option 2");
        host.run("tap id_vote_commit");
        // With voteType 0 the single choice goes out as a plain number: option 2 becomes index 1.
        assertEquals(1, StandInClient.next(heard, "reply_vote").getInt("voteOption"));
        teacher.emit("start_vote", "{\"voteId\":\"V3\",\"publisherId\":\"T-vote\",\"voteCount\":3,\"voteType\":1}");
        waitUntil("the third sheet", () -> shown("vote_view"));
        host.run("tap cc_vote_option 2");
        host.run("tap id_vote_commit");
        // A multiple-choice vote with one option ticked still replies with an array.
        assertEquals("[1]", StandInClient.next(heard, "reply_vote").get("voteOption").toString());
        teacher.disconnect();
    }

    @Test
    public void aBrainstormAnswerGoesToTheTeacher() throws Exception {
        Socket teacher = console("ZG2001", "T-brain", "teach-2001", "router");
        learn("ZG2001", "S-brain", "learn-2001");
        teacher.emit("router", "{\"action\":\"send_brainstom\",\"data\":{\"id\":\"B1\",\"title\":\"Why do things fall?\","
                + "\"content\":\"One sentence\",\"publisherId\":\"T-brain\",\"publisherName\":\"T-brain\"}}");
        waitUntil("the brainstorm", () -> shown("cc_brainstorm_answer"));
        host.run("type cc_brainstorm_answer Gravity pulls them");
        host.run("tap cc_tool_commit");
        JSONObject reply = StandInClient.next(heard, "router");
        // The reply comes back over router under its own action name.
        assertEquals("reply_brainstom", reply.getString("action"));
        assertEquals("Gravity pulls them", reply.getJSONObject("data").getString("reply"));
        teacher.disconnect();
    }

    @Test
    public void aBallotAnswerIsCountedInTheResult() throws Exception {
        Socket teacher = console("ZG2001", "T-ballot", "teach-2001", "router");
        learn("ZG2001", "S-ballot", "learn-2001");
        teacher.emit("router", "{\"action\":\"send_vote\",\"data\":{\"id\":\"Q1\",\"title\":\"Capital of France?\",\"type\":0,"
                + "\"publisherId\":\"T-ballot\",\"options\":[\"Lyon\",\"Paris\",\"Nice\"]}}");
        waitUntil("the question", () -> shown("cc_ballot_option"));
        // Option 2 of three is Paris; it is sent as choice index 1 and labelled B in the result.
        host.run("tap cc_ballot_option 2");
        host.run("tap cc_tool_commit");
        assertEquals("[1]", StandInClient.next(heard, "router").getJSONObject("data").get("choices").toString());
        teacher.emit("router", "{\"action\":\"end_vote\",\"data\":{\"id\":\"Q1\"}}");
        waitUntil("the result", () -> shown("cc_tool_text"));
        assertEquals("1 answered", text("cc_tool_text"));
        assertTrue(shown("B. Paris: 1"));
        teacher.disconnect();
    }

    @Test
    public void theTimerCountsDownAndRingsAtZero() throws Exception {
        Socket teacher = console("ZG2001", "T-timer", "teach-2001");
        learn("ZG2001", "S-timer", "learn-2001");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is collected, so the wait can find the one that has
        // finished playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A remain of 3000 appears as "3" in the last digit view.
        teacher.emit("room_timer", "{\"total\":3000,\"remain\":3000}");
        waitUntil("the timer", () -> shown("id_student_timer_dialog") && text("id_named_time_5").equals("3"));
        waitUntil("the sound played at zero", () -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED));
        // The five views join into "00:00", so the third one holds the separator.
        assertEquals("00:00", text("id_named_time_1") + text("id_named_time_2") + text("id_named_time_3") + text("id_named_time_4")
                + text("id_named_time_5"));
        teacher.disconnect();
    }

    @Test
    public void aStudentAnswersTheRollCallThatAnEarlyEndHides() throws Exception {
        Socket teacher = console("ZG2001", "T-called", "teach-2001", "answer_rollcall");
        learn("ZG2001", "S-called", "learn-2001");
        // Each call carries its own id; a duration of 0 ends the current call.
        String call = "{\"publisherId\":\"T-called\",\"rollcallId\":\"%d\",\"duration\":%d}";
        teacher.emit("start_rollcall", String.format(call, 1, 30));
        waitUntil("the roll call", () -> shown("call_name_view"));
        teacher.emit("start_rollcall", String.format(call, 2, 0));
        waitUntil("ended early", () -> !shown("call_name_view"));
        teacher.emit("start_rollcall", String.format(call, 3, 30));
        waitUntil("the next roll call", () -> shown("call_name_view"));
        host.run("tap id_cc_named_ok");
        JSONObject answer = StandInClient.next(heard, "answer_rollcall");
        // The answer carries the id of the latest call, 3, rather than one of the calls already
        // ended.
        assertEquals("3", answer.getString("rollcallId"));
        assertEquals("S-called", answer.getString("userId"));
        assertTrue(!shown("call_name_view"));
        teacher.disconnect();
    }

    @Test
    public void theMicsRotateAmongTheStudentsWhileGroupingWaits() throws Exception {
        Socket s1 = student("ZG2001", "S-rot1", "learn-2001");
        Socket s2 = student("ZG2001", "S-rot2", "learn-2001");
        teach("ZG2001", "T-rot", "teach-2001");
        tool(2);
        // A value of 20 lies outside the accepted range, so only the toast follows.
        host.run("type cc_dialog_cycle_live_et 20");
        host.run("tap cc_dialog_cycle_live_btn");
        assertEquals("Enter a rotation time between 30 and 1800 seconds", ShadowToast.getTextOfLatestToast());
        host.run("type cc_dialog_cycle_live_et 30");
        host.run("tap cc_dialog_cycle_live_btn");
        // The [^{}] runs keep the id and "status":2 inside one user object, and the two
        // alternatives allow either field order.
        waitUntil("the first student on the mic", () -> StandIn.room("ZG2001").optJSONArray("users").toString()
                .matches(".*\\{[^{}]*\"id\":\"S-rot1\"[^{}]*\"status\":2.*|.*\"status\":2[^{}]*\"id\":\"S-rot1\".*"));
        waitUntil("the rotation badge", () -> shown("cc_cycle_live_pop_tv"));
        assertEquals("30s per person", text("cc_cycle_live_pop_tv"));
        // Grouping is refused while the rotation is running.
        tool(3);
        assertEquals("Grouping cannot start while the mics rotate", ShadowToast.getTextOfLatestToast());
        // The rotation is stopped from its badge and confirmed; the server's rotate status then
        // returns to 0.
        host.run("tap cc_cycle_live_pop_btn");
        host.run("tap cc_dialog_right_btn");
        waitUntil("stopped", () -> !shown("cc_cycle_live_pop_tv") && StandIn.room("ZG2001").optJSONObject("rotate").optInt("status") == 0);
        s1.disconnect();
        s2.disconnect();
    }

    @Test
    public void groupsAreMadeAndSavedForTheRoom() throws Exception {
        // Only s1 names room_group, the event that confirming the groups sends.
        Socket s1 = student("ZG2001", "S-grp1", "learn-2001", "room_group");
        Socket s2 = student("ZG2001", "S-grp2", "learn-2001");
        teach("ZG2001", "T-grp", "teach-2001");
        tool(3);
        host.run("tap cc_room_group_type_audio");
        waitUntil("the ungrouped students", () -> shown("cc_room_group_user_item"));
        assertEquals("Ungrouped(3)", text("cc_room_no_group_title"));
        host.run("tap cc_room_group_add_group");
        // Finding S-grp1's row by its name keeps the tap independent of the list order.
        host.run("tap cc_room_group_user_item " + nth("cc_room_group_user_item_name", "S-grp1"));
        host.run("tap cc_room_group_add_item 2");
        // Moving S-grp1 into the new group lowers the ungrouped count by one.
        assertEquals("Ungrouped(2)", text("cc_room_no_group_title"));
        host.run("tap cc_room_group_confirm");
        // The server keeps the confirmed groups under the room, which the assertion below reads
        // back.
        assertEquals(1, StandInClient.next(heard, "room_group").getInt("status"));
        JSONObject groups = StandIn.room("ZG2001").optJSONObject("groups");
        assertEquals("[{\"groupName\":\"1\",\"userIds\":[\"S-grp1\"]}]", groups.optJSONArray("groups").toString());
        // Waiting until the client knows grouping is on comes before the roster shows its group
        // labels.
        waitUntil("the roster's group", () -> CCAtlasClient.getInstance().getOpenRoomGroup());
        host.run("tap menu_roster_iv");
        assertEquals("1 group", ((TextView) row("view_user_item_name_tv", "S-grp1").findViewById(R.id.view_user_item_group_tv)).getText());
        s1.disconnect();
        s2.disconnect();
    }

    @Test
    public void aCupShowsOnEveryClientAndStaysInTheHistory() throws Exception {
        Socket s = student("ZG2001", "S-cup", "learn-2001", "router");
        teach("ZG2001", "T-cup", "teach-2001");
        host.run("tap menu_roster_iv");
        View row = row("view_user_item_name_tv", "S-cup");
        // The click goes straight to the cup icon on S-cup's roster row.
        row.findViewById(R.id.view_user_item_cup_iv).performClick();
        JSONObject cup = StandInClient.next(heard, "router");
        assertEquals("cup", cup.getString("action"));
        assertEquals("S-cup", cup.getJSONObject("data").getString("uid"));
        waitUntil("counted on the roster", () -> cups(row).equals("x1"));
        // A student's flower for the teacher.
        ShadowToast.reset();
        // The flower is addressed to T-cup, and the server counts flowers under that uid.
        s.emit("router", "{\"type\":\"reward\",\"action\":\"flower\",\"data\":{\"uid\":\"T-cup\",\"sender\":\"S-cup\"}}");
        waitUntil("the flower", () -> "Reward sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, StandIn.room("ZG2001").optJSONObject("flowers").optInt("T-cup"));
        // Back in the room later, the count comes from the reward history.
        host.run("back");
        // Back followed by the dialog's left button returns the app to HomeActivity.
        host.run("tap cc_dialog_left_btn");
        waitUntil("home", () -> host.top() instanceof HomeActivity);
        join("presenter", "ZG2001", "T-cup", "teach-2001");
        waitJoined("ZG2001", "T-cup");
        host.run("tap cc_dialog_right_btn");
        waitUntil("the class goes on", () -> shown("menu_roster_iv"));
        host.run("tap menu_roster_iv");
        // A fresh row is looked up because the roster was rebuilt; its count can only come from
        // the reward history.
        waitUntil("counted again", () -> cups(row("view_user_item_name_tv", "S-cup")).equals("x1"));
        s.disconnect();
    }

    private static String cups(View row) {
        return ((TextView) row.findViewById(R.id.view_user_item_cup_num_tv)).getText().toString();
    }

    @Test
    public void theDiceRollsAndListsItsRecords() throws Exception {
        Socket teacher = console("ZG2001", "T-dice", "teach-2001", "dice_result");
        // The class is started before the student joins.
        StandInClient.get("https://ccapi.csslcloud.net/api/live/start?roomid=ZG2001&userid=T-dice");
        learn("ZG2001", "S-dice", "learn-2001");
        // Status 1 starts the dice D1, and the status 0 sent later ends it.
        teacher.emit("dice_status", "{\"status\":1,\"activityId\":\"D1\",\"type\":2,\"userName\":\"T-dice\"}");
        waitUntil("the dice", () -> shown("tv_roll_dice_click_tip"));
        host.run("tap iv");
        JSONObject roll = StandInClient.next(heard, "dice_result");
        assertEquals("S-dice", roll.getString("userName"));
        // The records open once the dice stops rolling.
        host.waitFor(3500);
        host.run("tap tv_roll_dice_recod");
        waitUntil("its record", () -> shown("tv_roll_dice_name"));
        assertEquals("S-dice", text("tv_roll_dice_name"));
        // The teacher ends it, or the room's later students get a dice over the middle of the board.
        teacher.emit("dice_status", "{\"status\":0,\"activityId\":\"D1\",\"type\":2,\"userName\":\"T-dice\"}");
        waitUntil("the dice ended", () -> !shown("fl_roll_dice"));
        teacher.disconnect();
    }

    @Test
    public void theClassEndTipCountsDown() throws Exception {
        teach("AG1001", "T-end", "teach-1001");
        // The count has to start with "02:5", i.e. somewhere under three minutes.
        waitUntil("the tip", () -> shown("cc_room_class_end_tip_view") && text("cc_class_end_tip_count").startsWith("02:5"));
        assertEquals("The class ends in", text("cc_class_end_tip"));
        String before = text("cc_class_end_tip_count");
        host.waitFor(1500);
        // Zero-padded mm:ss text compares as a string in time order, e.g. "02:58" sorts before
        // "02:59", so a smaller value means time has passed.
        assertTrue(text("cc_class_end_tip_count").compareTo(before) < 0);
    }
}
