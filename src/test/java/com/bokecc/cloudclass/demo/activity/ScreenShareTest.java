/*
 * Starts a class in ZG2001, joins the app as a student, then has a Participant teacher publish a
 * stream and send dom_operate_message events. Those events move and enlarge the stream's window
 * before the stream is unpublished. The window is found by climbing from its name label to the
 * enclosing CCShareScreenView. Its position is compared against the width of that view's parent.
 * endClass stops the class after the test, so the room is not left running.
 */
package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import classroom.Participant;
import classroom.StandInClient;

/**
 * A teacher's shared screen on a student's board in room ZG2001: a stream whose id has the kind 1.
 */
public class ScreenShareTest extends InRoom {

    @After
    public void endClass() throws Exception {
        StandInClient.get("https://ccapi.csslcloud.net/api/live/stop?roomid=ZG2001");
    }

    /** The window around the shared screen. */
    private View window() {
        // The loop assumes the label lies inside a CCShareScreenView; it climbs parent by parent
        // until it reaches one.
        View view = host.find("tv_bottom_name");
        while (!(view instanceof com.bokecc.room.drag.view.multimedia.sharescreen.CCShareScreenView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static JSONObject dom(String operation) throws Exception {
        // The position is a set of fractions of the zone: left 0.25 in a zone 800 wide puts the
        // window at 200, which is the zone / 4 the move check waits for.
        JSONObject position = new JSONObject().put("left", 0.25).put("top", 0.1).put("width", 0.5).put("height", 0.5);
        return new JSONObject().put("action", "dom_operate_message").put("value", new JSONObject().put("type", "deskVideo")
                .put("operation", operation).put("rid", "Tshare-1-1").put("msgid", operation + System.nanoTime())
                .put("data", new JSONObject().put("position", position)));
    }

    @Test
    public void theSharedScreenShowsFollowsMovesAndResizesAndGoesWhenItEnds() throws Exception {
        StandInClient.get("https://ccapi.csslcloud.net/api/live/start?roomid=ZG2001");
        join("talker", "ZG2001", "Sshare", "learn-2001");
        waitJoined("ZG2001", "Sshare");
        Participant teacher = new Participant("ZG2001", "Tshare", 0, "teach-2001");
        teacher.publish("Tshare-1-1");
        waitUntil("the shared screen", () -> shown("tv_bottom_name") && window().getWidth() > 0);
        assertTrue(text("tv_bottom_name", 1).endsWith("Tshare"));
        // The zone is the parent's width, the area the fractional position is scaled against.
        int zone = ((View) window().getParent()).getWidth();
        teacher.emit("dom_operate_message", dom("deskVideoMove"));
        waitUntil("the window moved", () -> window().getLeft() == zone / 4);
        // The width after the move is taken before enlarging, so any growth can be detected.
        int small = window().getWidth();
        teacher.emit("dom_operate_message", dom("deskVideoChangeBig"));
        waitUntil("the window enlarged", () -> window().getWidth() > small);
        teacher.unpublish("Tshare-1-1");
        waitUntil("the shared screen gone", () -> !shown("tv_bottom_name"));
        // Once the stream ends, the multimedia container holds no child views at all.
        assertEquals(0, ((android.view.ViewGroup) host.find("cc_board_multimedia_top_ff")).getChildCount());
        teacher.close();
    }
}
