package classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The rules the jobs rest on, against the running stand-in server with the clients the SDK uses:
 * OkHttp over HTTPS on the code's host names, the socket.io client, Paho over TLS.
 */
public class StandInClient {
    private static final OkHttpClient HTTP = new OkHttpClient();

    @BeforeClass
    public static void start() {
        StandIn.start();
    }

    public static JSONObject get(String url) throws Exception {
        try (okhttp3.Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    public static JSONObject login(String room, String user, int role, String password) throws Exception {
        return get("https://ccapi.csslcloud.net/api/room/auth?roomid=" + room + "&userid=" + user + "&role=" + role
                + "&name=" + user + "&password=" + password + "&client=1");
    }

    public static String session(String room, String user, int role, String password) throws Exception {
        return login(room, user, role, password).getJSONObject("data").getString("sessionid");
    }

    @Test
    public void loginChecksRoomRoleAndPassword() throws Exception {
        JSONObject ok = login("ZG2001", "L1", 0, "teach-2001");
        assertEquals("OK", ok.getString("result"));
        assertEquals(32, ok.getJSONObject("data").getString("sessionid").length());
        for (JSONObject refused : new JSONObject[]{login("ZG2001", "L1", 0, "wrong"), login("NOSUCH", "L1", 0, "teach-2001"),
                login("AG1001", "L1", 3, "watch-2001")}) {
            assertEquals("FAIL", refused.getString("result"));
            assertTrue(refused.getJSONObject("error").getInt("code") > 0);
            assertTrue(refused.getJSONObject("error").getString("message").length() > 0);
        }
        JSONObject join = get("https://ccapi.csslcloud.net/api/room/join?userid=L1&sessionid=" + ok.getJSONObject("data").getString("sessionid"));
        assertEquals("presenter", join.getJSONObject("data").getJSONObject("user").getString("role"));
        assertEquals(2, join.getJSONObject("data").getInt("platform"));
        assertEquals("FAIL", get("https://ccapi.csslcloud.net/api/room/join?userid=L1&sessionid=none").getString("result"));
    }

    /** A socket on the room's namespace with a session: it counts, and a chat comes back wrapped with its sender. */
    public static Socket connect(String room, String session, Collection<String> events, String... names) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        Socket socket = IO.socket("https://push.classroom-cloud.example:8443/" + room + "?sessionid=" + session + "&platform=2&terminal=1", options);
        for (String name : names) {
            socket.on(name, args -> events.add(name + " " + args[0]));
        }
        CountDownLatch connected = new CountDownLatch(1);
        socket.on(Socket.EVENT_CONNECT, args -> connected.countDown());
        socket.connect();
        assertTrue("push socket connects", connected.await(10, TimeUnit.SECONDS));
        return socket;
    }

    public static JSONObject next(BlockingQueue<String> events, String name) throws Exception {
        for (String e = events.poll(10, TimeUnit.SECONDS); e != null; e = events.poll(10, TimeUnit.SECONDS)) {
            if (e.startsWith(name + " ")) {
                return new JSONObject(e.substring(name.length() + 1));
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void pushSocketCountsTheRoomAndRelaysChat() throws Exception {
        BlockingQueue<String> teacher = new LinkedBlockingQueue<>();
        Socket a = connect("TR6001", session("TR6001", "P-T", 0, "teach-6001"), teacher, "room_user_count", "room_context", "chat_message");
        assertTrue(next(teacher, "room_context").getJSONArray("users").toString().contains("P-T"));
        a.emit("room_user_count");
        int before = next(teacher, "room_user_count").getInt("classCount");
        Socket b = connect("TR6001", session("TR6001", "P-S", 1, "learn-6001"), new LinkedBlockingQueue<>());
        a.emit("room_user_count");
        assertEquals(before + 1, next(teacher, "room_user_count").getInt("classCount"));
        b.emit("chat_message", "hello");
        JSONObject chat = next(teacher, "chat_message");
        assertEquals("P-S", chat.getString("userid"));
        assertEquals("talker", chat.getString("userrole"));
        assertEquals("hello", chat.getString("msg"));
        assertNotNull(chat.getString("time"));
        b.disconnect();
        a.disconnect();
    }

    @Test
    public void mqttOverTlsAcksTheTokenAndCarriesTheRoomsNotices() throws Exception {
        MqttClient client = new MqttClient("ssl://mqtt.classroom-cloud.example:8883", "GID_yunclass@@@test_" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        try {
            publishAndListen(client);
        } finally {
            client.disconnect();
            client.close();
        }
    }

    private static void publishAndListen(MqttClient client) throws Exception {
        MqttMessage token = new MqttMessage("{\"token\":\"t\",\"type\":\"RW\"}".getBytes());
        token.setQos(1);
        client.getTopic("$SYS/uploadToken").publish(token).waitForCompletion(10_000);
        BlockingQueue<String> notices = new LinkedBlockingQueue<>();
        client.subscribe("yunclass/AG1001", 0, (topic, message) -> notices.add(new String(message.getPayload())));
        for (int i = 0; i < 100 && !StandIn.room("AG1001").getJSONArray("mqttSubscribers").toString().contains(client.getClientId()); i++) {
            Thread.sleep(100);
        }
        assertTrue(StandIn.room("AG1001").getJSONArray("mqttSubscribers").toString().contains(client.getClientId()));
        assertTrue(StandIn.state().getJSONArray("mqttPublished").toString().contains(client.getClientId()));
        get("https://ccapi.csslcloud.net/own/api/room/update?live_roomid=AG1001&userid=P&publisher_bitrate=500");
        JSONObject notice = new JSONObject(notices.poll(10, TimeUnit.SECONDS));
        assertEquals("notice_class_message_seq", notice.getString("type"));
        assertTrue(notice.getJSONObject("class_message_seq").getInt("settingSeq") > 0);
    }
}
