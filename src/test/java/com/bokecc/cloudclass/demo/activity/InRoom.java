package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bokecc.sskt.base.mqtt.MqttManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import classroom.StandIn;
import host.Host;

/**
 * Tests that drive the app from HomeActivity into a room, as the start command does, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class InRoom {
    protected Host host;

    @BeforeClass
    public static void server() {
        // Once per test class, before any test launches the app.
        StandIn.start();
    }

    @Before
    public void launch() throws Exception {
        host = new Host(System.out).launch();
    }

    protected void join(String role, String room, String user, String password) throws Exception {
        host.run("type id_link https://class.example/room/" + role + "?roomid=" + room + "&userid=" + user);
        host.run("type id_name " + user);
        host.run("type id_password " + password);
        host.run("tap id_join");
    }

    protected void waitUntil(String what, BooleanSupplier condition) throws Exception {
        // At most 400 waits of 100 ms, about 40 s. The last check asserts, so a timeout fails with
        // the given message.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            host.waitFor(100);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The room has joined: the server counts the user online on the push socket. */
    protected void waitJoined(String room, String user) throws Exception {
        // Matches the text "id":"user" inside the users array rather than parsing each entry.
        waitUntil(user + " online in " + room, () -> StandIn.room(room).optJSONArray("users").toString().contains("\"id\":\"" + user + "\""));
        host.waitFor(300);
    }

    /** The server's entry of an online user, or an empty one. */
    protected static JSONObject user(String room, String id) {
        JSONArray users = StandIn.room(room).optJSONArray("users");
        // Assumes the room's entry has a users array.
        for (int i = 0; i < users.length(); i++) {
            if (id.equals(users.optJSONObject(i).optString("id"))) {
                return users.optJSONObject(i);
            }
        }
        // Callers read defaults from it: optInt status gives 0, and length() gives 0 for a user
        // not listed.
        return new JSONObject();
    }

    /** The app teaches: joins as the presenter and starts the class. */
    protected void teach(String room, String user, String password) throws Exception {
        join("presenter", room, user, password);
        waitJoined(room, user);
        host.run("tap cc_start_live_btn");
        waitUntil("class started", () -> StandIn.room(room).optJSONObject("live").optInt("status") == 1);
        host.waitFor(1000);
    }

    /** The teacher starts the mic rotation from the room's tools, that many seconds a turn. */
    protected void rotateMics(int seconds) throws Exception {
        host.run("tap cc_room_tools");
        host.waitFor(600);
        // The rotation entry is taken by position, so reordering the tools breaks this.
        host.run("tap cc_room_tool_item 2");
        host.run("type cc_dialog_cycle_live_et " + seconds);
        host.run("tap cc_dialog_cycle_live_btn");
        waitUntil("the mics rotate", () -> shown("cc_cycle_live_pop_tv"));
    }

    /** The place (from 1) of the shown view of that id whose text is given. */
    protected int nth(String id, String text) {
        // Unbounded. Past the last matching view, text() returns null and contains() throws, so a
        // missing text fails at once rather than hanging.
        for (int i = 1; ; i++) {
            if (text(id, i).contains(text)) {
                return i;
            }
        }
    }

    /** The list row (a RecyclerView's child) that holds the shown view of that id and text. */
    protected View row(String id, String text) {
        View view = host.find(id, nth(id, text));
        // Fails with a cast or null error if the view is not inside a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    protected boolean shown(String id) {
        try {
            // An IllegalArgumentException from find counts as not shown.
            return host.find(id).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The text of the n-th shown view of that id, or null. */
    protected String text(String id, int n) {
        try {
            return String.valueOf(((TextView) host.find(id, n)).getText());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Whatever a test ended on, the app goes back home and out of its room, so that the next
     * test's MQTT client, which has the same id, is the only one.
     */
    @After
    public void home() throws Exception {
        // At most three Backs, each confirming the exit dialog if it shows. JUnit runs a
        // subclass's @After before this one.
        for (int i = 0; i < 3 && !(host.top() instanceof HomeActivity); i++) {
            host.run("back");
            if (shown("cc_dialog_right_btn")) {
                host.run("tap cc_dialog_right_btn");
            }
            host.waitFor(1000);
        }
        waitHome();
    }

    /** Leaves with Back, through the exit dialog where the room asks, and waits for the home screen. */
    protected void leave() throws Exception {
        host.run("back");
        if (shown("cc_dialog_right_btn")) {
            host.run("tap cc_dialog_right_btn");
        }
        waitHome();
    }

    /**
     * Waits for the home screen and for the SDK to let its MQTT client go, which it does on a
     * thread of its own; the next room's client has the same id.
     */
    protected void waitHome() throws Exception {
        // Reads the SDK's private static singleton; a rename of that field breaks every room test.
        Field mqtt = MqttManager.class.getDeclaredField("mInstance");
        mqtt.setAccessible(true);
        waitUntil("home again", () -> {
            try {
                return host.top() instanceof HomeActivity && mqtt.get(null) == null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception.
                throw new IllegalStateException(e);
            }
        });
    }
}
