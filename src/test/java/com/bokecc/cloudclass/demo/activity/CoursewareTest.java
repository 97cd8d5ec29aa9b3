/*
 * Drives the courseware board of room AG1001 from two ends: the app, joined as presenter or
 * talker, and a second participant that im() opens on a socket.io connection. Items the app emits
 * reach that socket's hdb_operate listener, which queues them in items, and heard() takes them in
 * queue order. send() wraps items in the same envelope so the app receives them. endClass stops
 * the class after each test, so each test starts the class itself, either from the app or through
 * the API.
 */
package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bokecc.sskt.base.CCAtlasClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import classroom.StandIn;
import classroom.StandInClient;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The courseware board of room AG1001 (whiteboard_type 1), between the app and a second
 * participant on a raw IM socket.
 */
public class CoursewareTest extends InRoom {
    private static final String API = "https://ccapi.csslcloud.net/api/";
    /**
     * The socket's event thread writes here and heard() reads on the test thread, so a thread-safe
     * queue is used; JUnit makes a new instance for each test, so no items carry over.
     */
    private final BlockingQueue<String> items = new LinkedBlockingQueue<>();

    @After
    public void endClass() throws Exception {
        StandInClient.get(API + "live/stop?roomid=AG1001");
    }

    /** An IM socket of the room, with the token the MQTT-token route gives; it hears courseware items. */
    private Socket im(String user) throws Exception {
        // The token sits at data.im_token in the route's reply; if either key is absent the call
        // throws and the test fails before any socket is made.
        String token = StandInClient.get(API + "basic/mqtt/token?roomid=AG1001&account_id=" + user).getJSONObject("data").getString("im_token");
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        Socket socket = IO.socket("https://im.classroom-cloud.example:9443?userId=" + user + "&token=" + token, options);
        socket.on("hdb_operate", args -> items.add(String.valueOf(args[0])));
        CountDownLatch connected = new CountDownLatch(1);
        socket.on(Socket.EVENT_CONNECT, args -> connected.countDown());
        socket.connect();
        assertTrue("IM socket connects", connected.await(10, TimeUnit.SECONDS));
        return socket;
    }

    /**
     * The type and data of the next courseware item heard; the app's main thread runs meanwhile,
     * since the board's drawing thread hands its strokes back to it.
     */
    private JSONObject heard() throws Exception {
        // heard() is the only reader of items, so once the wait sees an entry the poll below
        // cannot return null.
        waitUntil("a courseware item", () -> !items.isEmpty());
        String message = items.poll();
        // The message's data field is itself a JSON string, so it is parsed a second time before
        // value is taken; value holds type, rid and data, the shape send() builds.
        return new JSONObject(new JSONObject(message).getString("data")).getJSONObject("value");
    }

    /** Sends a courseware item as CCAtlasClient.sendIMCoursewareItem does. */
    private static void send(Socket socket, String type, JSONObject data) throws Exception {
        JSONObject value = new JSONObject().put("type", type).put("rid", type).put("data", data);
        JSONObject message = new JSONObject().put("eventName", "hdb_operate").put("functionCode", "class-hdb")
                .put("data", new JSONObject().put("action", "hdb_operate").put("value", value).toString());
        CountDownLatch acked = new CountDownLatch(1);
        // The ack callback counts the latch down when the server answers, so each send waits up to
        // ten seconds for its acknowledgement before the test goes on.
        socket.emit("default", new Object[]{message.toString()}, args -> acked.countDown());
        assertTrue("the IM server takes it", acked.await(10, TimeUnit.SECONDS));
    }

    private View item() {
        return host.find("courseware_item");
    }

    @Test
    public void theTeachersItemsAddMoveAndDeleteForTheRoom() throws Exception {
        join("presenter", "AG1001", "T-cw", "teach-1001");
        waitJoined("AG1001", "T-cw");
        host.run("tap cc_start_live_btn");
        // All parts must hold in one check: server status 1, the SDK reports the room live, the
        // select tool shows, the drawing view has a width so the drag lands on it, and imUsers
        // holds T-cw in quotes so a longer id cannot match.
        waitUntil("the class, its board and the IM socket", () -> StandIn.room("AG1001").optJSONObject("live").optInt("status") == 1
                && CCAtlasClient.getInstance().isRoomLive() && shown("paint_tool_select") && host.find("cc_board_view_drawing").getWidth() > 0
                && StandIn.room("AG1001").optJSONArray("imUsers").toString().contains("\"T-cw\""));
        // AG1001's classes are short: the class-end tip shows over the board at once.
        waitUntil("the class-end tip", () -> shown("cc_class_end_tip_close"));
        host.run("tap cc_class_end_tip_close");
        // The student socket connects only after the tip is closed, so the first item it queues is
        // the add made by the drag below.
        Socket student = im("S-cw");
        host.run("drag cc_board_view_drawing 60 30");
        JSONObject added = heard();
        assertEquals("add", added.getString("type"));
        String pathId = added.getJSONObject("data").getString("pathId");
        assertTrue(pathId, pathId.startsWith("T-cw"));
        host.run("tap paint_tool_select");
        host.run("tap paint_tool_move");
        host.run("drag courseware_item 40 0");
        JSONObject moved = heard();
        assertEquals("move", moved.getString("type"));
        // The drag moved the item 40 to the right, so its left must be the added left plus 40
        // within 2, e.g. 60 at the add gives 98 to 102 after the move.
        assertEquals(added.getJSONObject("data").getDouble("left") + 40, moved.getJSONObject("data").getDouble("left"), 2);
        host.run("tap paint_tool_select");
        host.run("tap paint_tool_delete");
        JSONObject deleted = heard();
        assertEquals("delete", deleted.getString("type"));
        assertEquals(pathId, deleted.getJSONObject("data").getJSONArray("pathIds").getString(0));
        waitUntil("the item gone", () -> !shown("courseware_item"));
        student.disconnect();
    }

    @Test
    public void theStudentsBoardFollowsAddMoveScaleDeleteClearAndLoadsTheHistory() throws Exception {
        // The app joins as a talker here, so the class is started through the API first.
        StandInClient.get(API + "live/start?roomid=AG1001");
        join("talker", "AG1001", "S-cwf", "learn-1001");
        waitJoined("AG1001", "S-cwf");
        Socket teacher = im("T-cwf");
        JSONObject text = new JSONObject().put("pathId", "T-cwf_1").put("mode", 5).put("text", "Warm-up").put("fontSize", 24)
                .put("stroke", "#FF0000").put("canvasW", 320).put("canvasH", 180).put("addCanvasW", 320).put("addCenterX", 60).put("addCenterY", 60).put("width", 100).put("height", 30)
                .put("centerPoint", new JSONObject().put("centerX", 60).put("centerY", 60));
        send(teacher, "add", text);
        waitUntil("the text", () -> shown("courseware_item"));
        float x = item().getTranslationX();
        int width = item().getLayoutParams().width;
        // Only centerX changes, from 60 to 160, so the item should move right and its translationX
        // grow past the value recorded above.
        text.getJSONObject("centerPoint").put("centerX", 160);
        send(teacher, "move", text);
        waitUntil("the text moved", () -> item().getTranslationX() > x);
        // text is copied through toString so scaleX and scaleY stay off the object reused below;
        // the width must exceed half again its old value, e.g. 100 must pass 150, which a factor
        // of 2 meets with room for rounding.
        send(teacher, "scale", new JSONObject(text.toString()).put("scaleX", 2).put("scaleY", 2));
        waitUntil("the text scaled", () -> item().getLayoutParams().width > width * 3 / 2);
        send(teacher, "delete", new JSONObject().put("pathIds", new org.json.JSONArray().put("T-cwf_1")));
        waitUntil("the text gone", () -> !shown("courseware_item"));
        send(teacher, "add", new JSONObject(text.toString()).put("pathId", "T-cwf_2"));
        waitUntil("another text", () -> shown("courseware_item"));
        // A student who comes back later gets the board as it is.
        leave();
        join("talker", "AG1001", "S-cwf", "learn-1001");
        waitUntil("the board's history", () -> shown("courseware_item"));
        // The join's other board fetch may still be on its way; a reply from before the clear would
        // put the item back after it.
        host.waitFor(2000);
        send(teacher, "clear", new JSONObject());
        waitUntil("the board cleared", () -> !shown("courseware_item"));
        assertEquals(0, StandIn.room("AG1001").getJSONArray("courseware").length());
        teacher.disconnect();
    }
}
