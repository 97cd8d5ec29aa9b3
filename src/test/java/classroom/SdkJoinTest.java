package classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.stream.agora.AgoraLiveManager;
import com.bokecc.stream.trtc.TrtcLiveManager;
import com.bokecc.stream.zego.ZegoLiveManager;

import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * Login and join through the SDK as the app uses it, against the stand-in server, for a room of
 * each media platform: the parsed bean, that platform's stream manager, the push socket (join
 * succeeds only when it connects), MQTT connected and subscribed, the IM socket connected.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJoinTest {
    /** The prefix of MqttConfig's client id. */
    private static final String SDK_MQTT = "GID_yunclass@@@Android_";

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void joinsARoomOfEachPlatform() throws Exception {
        // Each room pairs a password with the platform number the bean must report and the stream
        // manager class the client must choose: ZG2001 gives 2 and ZegoLiveManager, AG1001 gives 1
        // and AgoraLiveManager, TR6001 gives 6 and TrtcLiveManager.
        join("ZG2001", "teach-2001", 2, ZegoLiveManager.class);
        join("AG1001", "teach-1001", 1, AgoraLiveManager.class);
        join("TR6001", "teach-6001", 6, TrtcLiveManager.class);
    }

    private void join(String roomId, String password, int platform, Class<?> manager) throws Exception {
        CCAtlasClient client = CCAtlasClient.getInstance();
        // A distinct user per room, such as "T1-ZG2001", so the later server-state checks cannot
        // match a user left over from an earlier room.
        String userId = "T1-" + roomId;
        Object[] session = new Object[1];
        client.login(roomId, userId, CCAtlasClient.getRoleInt("presenter"), "T1", password, callback(session));
        waitFor("login of " + roomId, () -> session[0] != null);
        // A failure also fills the slot, with a "failure code: message" string, so non-null alone
        // does not mean success; only a success yields the session id as a String.
        assertTrue("login: " + session[0], session[0] instanceof String);

        Object[] joined = new Object[1];
        client.join(roomId, (String) session[0], userId, null, callback(joined));
        waitFor("join of " + roomId, () -> joined[0] != null);
        assertTrue("join: " + joined[0], joined[0] instanceof CCInteractBean);
        CCInteractBean bean = (CCInteractBean) joined[0];
        assertEquals(roomId, bean.getRoom().getRoomId());
        assertEquals(userId, bean.getUserId());
        assertEquals("presenter", bean.getUserRole());
        assertEquals(platform, bean.getPlatform());
        assertEquals(session[0], bean.getUserSessionId());
        assertEquals("https://push.classroom-cloud.example:8443", bean.getChatURL());
        // The client keeps its stream manager in a private field, so reflection reads it; the
        // exact class comparison below rejects a subclass or a different platform's manager.
        Field field = CCAtlasClient.class.getDeclaredField("streamManager");
        field.setAccessible(true);
        BaseLiveManager streams = (BaseLiveManager) field.get(client);
        assertNotNull(streams);
        assertEquals(manager, streams.getClass());

        // One poll covers all three channels: the push user entry with this id, an MQTT subscriber
        // whose client id has the SDK prefix, and this user among the IM users.
        waitFor("push, MQTT and IM of " + roomId, () -> {
            JSONObject room = StandIn.room(roomId);
            return room.toString().contains("\"id\":\"" + userId + "\"") && room.optJSONArray("mqttSubscribers").toString().contains(SDK_MQTT)
                    && room.optJSONArray("imUsers").toString().contains(userId);
        });
        // The client subscribes only after the broker acked its token upload.
        assertTrue(StandIn.state().optJSONArray("mqttPublished").toString().contains(bean.getMqServerToken()));

        // A failure report (as the room screens send for a missing camera) reaches the server and is kept.
        client.errorEventUpload(0, 130, "no camera permission", "");
        // Polled rather than asserted at once, because the upload completes asynchronously after
        // the call returns.
        waitFor("failure report of " + roomId, () -> StandIn.state().optJSONArray("received").toString().contains(userId));

        client.leave(null);
        // Leaving is complete only when every channel has dropped the user, and the IM user list
        // must be empty, not merely free of this id.
        waitFor("leaving " + roomId, () -> {
            JSONObject room = StandIn.room(roomId);
            return !room.optJSONArray("users").toString().contains(userId) && !room.optJSONArray("mqttSubscribers").toString().contains(SDK_MQTT)
                    && room.optJSONArray("imUsers").length() == 0;
        });
    }

    @Test
    public void theOnlineCountFollowsJoinAndLeave() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        Socket watcher = StandInClient.connect("AG1001", StandInClient.session("AG1001", "W-count", 1, "learn-1001"), events, "room_user_count");
        // The baseline is taken from a second user's socket, so it does not depend on other tests
        // having left the room.
        int before = count(watcher, events);
        CCAtlasClient client = CCAtlasClient.getInstance();
        Object[] session = new Object[1];
        client.login("AG1001", "T-count", CCAtlasClient.getRoleInt("presenter"), "T", "teach-1001", callback(session));
        waitFor("login", () -> session[0] != null);
        Object[] joined = new Object[1];
        client.join("AG1001", (String) session[0], "T-count", null, callback(joined));
        waitFor("join", () -> joined[0] != null);
        // Checked once, without polling, because join succeeds only after the push socket has
        // connected and so has already been counted.
        assertEquals(before + 1, count(watcher, events));
        // Leaves once the join has brought up the IM socket too.
        waitFor("IM", () -> StandIn.room("AG1001").optJSONArray("imUsers").toString().contains("T-count"));
        client.leave(null);
        waitFor("leaving", () -> !StandIn.room("AG1001").optJSONArray("users").toString().contains("T-count")
                && !StandIn.room("AG1001").optJSONArray("mqttSubscribers").toString().contains(SDK_MQTT));
        assertEquals(before, count(watcher, events));
        watcher.disconnect();
    }

    /** The room's online count, as the push server answers room_user_count. */
    private static int count(Socket socket, BlockingQueue<String> events) throws Exception {
        // Dropping earlier replies makes next() return the answer to this emit, not a stale count.
        events.clear();
        socket.emit("room_user_count");
        return StandInClient.next(events, "room_user_count").getInt("classCount");
    }

    /**
     * Writes into the caller's slot on either outcome; the caller polls the slot, so a callback
     * that never fires ends in a timeout instead of a hang.
     */
    private static <T> CCAtlasCallBack<T> callback(Object[] result) {
        return new CCAtlasCallBack<T>() {
            @Override
            public void onSuccess(T value) {
                result[0] = value;
            }

            @Override
            public void onFailure(int code, String message) {
                result[0] = "failure " + code + ": " + message;
            }
        };
    }

    /** Runs the paused main looper until the condition holds, for up to 40 s. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At 50 ms per round, the 40,000 ms limit allows about 800 polls.
        for (long end = System.currentTimeMillis() + 40_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // With the looper paused, callbacks posted to the main thread run only when it is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out: " + what + "; server: " + StandIn.state().toString().substring(0, 2000));
    }
}
