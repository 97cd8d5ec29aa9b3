/*
 * Checks the board player and the SDK's pull-stream player in room ZG2001, with the app inside the
 * room. In the first test a socket acting as the teacher's console sends warm_open and warm_close
 * over router, and the app's player must appear, advance and hide. The second calls the SDK
 * directly: it fetches the room's play address, builds a player whose listener records events in
 * order, then plays the live stream, a library file to its end and a file the server lacks.
 * endClass stops the class after each test.
 */
package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bokecc.room.drag.R;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.stream.ali.CCBasePlayer;
import com.bokecc.stream.ali.CCPlayerListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import classroom.StandInClient;
import io.socket.client.Socket;

/**
 * The warm-up video before class and the pull-stream player, in room ZG2001.
 */
public class PlayerTest extends InRoom {
    private static final String API = "https://ccapi.csslcloud.net/api/";

    @After
    public void endClass() throws Exception {
        StandInClient.get(API + "live/stop?roomid=ZG2001");
    }

    @Test
    public void theWarmUpVideoPlaysBeforeClassUntilTheConsoleClosesIt() throws Exception {
        join("talker", "ZG2001", "Swarm", "learn-2001");
        waitJoined("ZG2001", "Swarm");
        // Role 0 as teachers have in the other tests; no channels are listened to, so the socket
        // only sends.
        Socket console = StandInClient.connect("ZG2001", StandInClient.session("ZG2001", "Twarm", 0, "teach-2001"), new CopyOnWriteArrayList<>());
        console.emit("router", "{\"action\":\"warm_open\"}");
        // Equal-width "mm:ss" strings sort like times, so "00:10" passes and "00:01" does not; the
        // title check comes first.
        waitUntil("the warm-up video playing", () -> host.top().getString(R.string.cc_video_player).equals(text("tv_top_name", 1))
                && String.valueOf(text("tv_bottom_small_layout_start", 1)).compareTo("00:02") >= 0);
        assertEquals("/01:35", text("tv_bottom_small_layout_end", 1));
        console.emit("router", "{\"action\":\"warm_close\"}");
        waitUntil("the warm-up video hidden", () -> !shown("tv_top_name"));
        console.disconnect();
    }

    /** The audience's player of the class's stream (role auh), as the SDK makes it. */
    @Test
    public void thePullStreamPlayerPlaysTheLiveStreamAndALibraryFileToItsEnd() throws Exception {
        // Started before joining, so the viewer enters a live class.
        StandInClient.get(API + "live/start?roomid=ZG2001");
        join("auh", "ZG2001", "Vpull", "view-2001");
        // The SDK calls below need the room activity up and the SDK's room data in place.
        waitUntil("in the room", () -> host.top() instanceof com.bokecc.room.drag.view.activity.SaasStudentRoomActivity
                && CCAtlasClient.getInstance().getInteractBean() != null);
        // Read by the waiting loop while the callback adds to it.
        List<Object> urls = new CopyOnWriteArrayList<>();
        CCAtlasClient.getInstance().getRoomPlayUrl(new CCAtlasCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                urls.add(result);
            }

            @Override
            public void onFailure(int code, String message) {
                // Adds the message too, so the wait ends either way; the cast below then fails on
                // a String.
                urls.add(message);
            }
        });
        waitUntil("the stream's address", () -> urls.size() == 1);
        List<String> heard = new CopyOnWriteArrayList<>();
        CCBasePlayer player = CCAtlasClient.getInstance().initPlayer(new CCPlayerListener() {
            public void onPrepared() {
                heard.add("prepared");
            }

            public void onCompletion() {
                heard.add("completion");
            }

            public void onError(int what, int extra) {
                heard.add("error");
            }

            public void onInfo(int what, int extra) {
            }

            public void onBufferingUpdate(int percent) {
            }

            public void onSeekComplete() {
                heard.add("seek");
            }

            public void onVideoSizeChanged(int width, int height) {
                heard.add(width + "x" + height);
            }

            public void onStateChanged(int state) {
            }
        });
        player.setPlayerURL(((JSONObject) urls.get(0)).getString("rtmp"));
        player.prepare();
        waitUntil("the live stream playing", () -> heard.contains("prepared") && player.isPlaying());
        // An exact list: the size came before prepared and nothing else, such as an error, was
        // heard.
        assertEquals(List.of("640x360", "prepared"), heard);
        player.pause();
        assertFalse(player.isPlaying());
        // A library file ends; at 50 times the speed its 95 s take about 2.
        player.reset();
        player.setPlayerURL("https://doc.classroom-cloud.example/media/VID2001.mp4");
        player.prepare();
        waitUntil("the file playing", () -> player.isPlaying());
        // 90000 ms leaves 5 s of the 95, about 0.1 s at rate 50.
        player.seekTo(90000);
        player.setRate(50);
        waitUntil("the file's end", () -> heard.contains("completion"));
        assertTrue(heard.contains("seek"));
        // A file the server does not have fails.
        player.reset();
        player.setPlayerURL("https://doc.classroom-cloud.example/media/NONE.mp4");
        player.prepare();
        waitUntil("the error", () -> heard.contains("error"));
        // Releases the player once the error has been heard.
        player.release();
    }
}
