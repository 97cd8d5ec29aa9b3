/*
 * Drives the app's login and room entry through the InRoom helpers, then checks the outcome on
 * screen and on the server. A successful login opens the role's room activity with a session id in
 * its intent, and that id must match the one the client SDK joined with. A refused login leaves
 * HomeActivity showing the server's own error text. The room tests wait for the activity first and
 * then for the server to list the user, because the view and the server join settle separately.
 * The count test adds a second participant on a raw socket and reads the roster's first tab.
 */
package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bokecc.room.drag.view.activity.SaasAssistantRoomActivity;
import com.bokecc.room.drag.view.activity.SaasInspectorRoomActivity;
import com.bokecc.room.drag.view.activity.SaasStudentRoomActivity;
import com.bokecc.room.drag.view.activity.SaasTeacherRoomActivity;
import com.bokecc.room.drag.view.base.CCRoomActivity;
import com.bokecc.sskt.base.CCAtlasClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.LinkedBlockingQueue;

import classroom.StandIn;
import classroom.StandInClient;
import io.socket.client.Socket;

/**
 * Login from HomeActivity and each role's room, as the app runs them against the stand-in server.
 */
public class RoomJoinTest extends InRoom {
    @Test
    public void loginOpensTheRoomWithTheSession() throws Exception {
        join("presenter", "ZG2001", "T-login", "teach-2001");
        waitUntil("the teacher's room", () -> host.top() instanceof SaasTeacherRoomActivity);
        // The session reaches the room through the intent extra keyed by
        // CCRoomActivity.SeesionidKey, and the assertion below pins its length at 32 characters.
        String session = host.top().getIntent().getStringExtra(CCRoomActivity.SeesionidKey);
        assertEquals(32, session.length());
        waitJoined("ZG2001", "T-login");
        // This proves the SDK joined with the same session the login handed to the activity, not a
        // fresh one.
        assertEquals(session, CCAtlasClient.getInstance().getInteractBean().getUserSessionId());
    }

    @Test
    public void loginFailureShowsTheServersMessage() throws Exception {
        join("presenter", "ZG2001", "T-wrong", "wrong");
        waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The expected text comes from asking the server directly with the same room, user, role
        // number 0 and password, so the test follows whatever message the server returns rather
        // than a fixed string.
        assertEquals(StandInClient.login("ZG2001", "T-wrong", 0, "wrong").getJSONObject("error").getString("message"),
                ShadowToast.getTextOfLatestToast());
        // Without this reset, the next wait would see the first toast and pass at once.
        ShadowToast.reset();
        join("talker", "NOSUCH", "S-wrong", "learn-2001");
        waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // Role number 1 here pairs with the "talker" role used for the app's join above, as role 0
        // pairs with "presenter".
        assertEquals(StandInClient.login("NOSUCH", "S-wrong", 1, "learn-2001").getJSONObject("error").getString("message"),
                ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void eachRoleOpensItsRoom() throws Exception {
        // Each row holds the role name, its password and the room activity class it must open.
        Object[][] roles = {
                {"presenter", "teach-2001", SaasTeacherRoomActivity.class},
                {"talker", "learn-2001", SaasStudentRoomActivity.class},
                {"assistant", "assist-2001", SaasAssistantRoomActivity.class},
                {"inspector", "watch-2001", SaasInspectorRoomActivity.class}};
        for (Object[] role : roles) {
            // Each role gets a distinct user, e.g. "U-assistant", so the server's user list tells
            // them apart.
            String user = "U-" + role[0];
            join((String) role[0], "ZG2001", user, (String) role[1]);
            // Each loop pass has its own role row, so the lambda tests the class of the current
            // role.
            waitUntil(role[0] + "'s room", () -> ((Class<?>) role[2]).isInstance(host.top()));
            waitJoined("ZG2001", user);
            // Teacher and assistant get the board and its tools; the student waits for class; the
            // inspector only watches, with the user list and chat.
            boolean teaching = role[0].equals("presenter") || role[0].equals("assistant");
            assertEquals(teaching, shown("cc_room_board_view"));
            assertEquals(teaching, shown("cc_room_tools"));
            // For these four roles the tip is exactly the opposite of teaching: presenter and
            // assistant have no tip, talker and inspector do.
            assertEquals(role[0].equals("talker") || role[0].equals("inspector"), shown("cc_room_student_tip"));
            assertTrue(shown("menu_roster_iv") && shown("menu_chat_iv"));
            // Leaving before the next role keeps a single room on top, so host.top() checks only
            // the new role's activity.
            leave();
        }
    }

    @Test
    public void leavingTheRoomReturnsHome() throws Exception {
        join("presenter", "AG1001", "T-leave", "teach-1001");
        waitUntil("the teacher's room", () -> host.top() instanceof SaasTeacherRoomActivity);
        waitJoined("AG1001", "T-leave");
        leave();
        assertTrue(host.top() instanceof HomeActivity);
        // The check searches the JSON text of the room's users array for the user id, so any field
        // containing it would count.
        waitUntil("the server forgets the teacher", () -> !StandIn.room("AG1001").optJSONArray("users").toString().contains("T-leave"));
    }

    @Test
    public void theRoomsCountFollowsASecondClient() throws Exception {
        join("presenter", "TR6001", "T-count", "teach-6001");
        waitUntil("the teacher's room", () -> host.top() instanceof SaasTeacherRoomActivity);
        waitJoined("TR6001", "T-count");
        // Opening the user list creates the tab indicator that countTab reads.
        host.run("tap menu_roster_iv");
        // The student is a role-1 session on a raw socket; the events queued for it are never
        // read.
        Socket student = StandInClient.connect("TR6001", StandInClient.session("TR6001", "S-count", 1, "learn-6001"), new LinkedBlockingQueue<>());
        // With the teacher and the student connected the tab reads like "name(2)", and after the
        // disconnect it drops back to "(1)".
        waitUntil("the teacher and the student", () -> countTab().endsWith("(2)"));
        student.disconnect();
        waitUntil("the teacher alone", () -> countTab().endsWith("(1)"));
    }

    /** The user list's first tab, "name(count)". */
    private String countTab() {
        return firstText(host.find("id_slidingtab_indicator"));
    }

    /**
     * Searches depth-first, in child order, and returns the text of the first TextView it meets. A
     * view that is a TextView answers at once, and String.valueOf turns a null text into "null".
     * The method returns null when no TextView lies below, including for a leaf view of any other
     * kind.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return String.valueOf(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

}
