package classroom;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Calls to the running stand-in server with the clients the SDK uses, for the tests: OkHttp over
 * HTTPS on the code's host names, and the socket.io client.
 */
public final class StandInClient {
    /**
     * One client for every call, so its connection pool is shared across all tests.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private StandInClient() {
    }

    public static JSONObject get(String url) throws Exception {
        // try-with-resources closes the response; a body that is not a JSON object makes the
        // JSONObject constructor throw JSONException.
        try (okhttp3.Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    public static JSONObject login(String room, String user, int role, String password) throws Exception {
        // The user id is also sent as the display name.
        return get("https://ccapi.csslcloud.net/api/room/auth?roomid=" + room + "&userid=" + user + "&role=" + role
                + "&name=" + user + "&password=" + password + "&client=1");
    }

    public static String session(String room, String user, int role, String password) throws Exception {
        // Throws JSONException when the reply has no data object or no sessionid in it.
        return login(room, user, role, password).getJSONObject("data").getString("sessionid");
    }

    /** A socket on the room's namespace with a session: it counts, and a chat comes back wrapped with its sender. */
    public static Socket connect(String room, String session, Collection<String> events, String... names) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives each call its own connection, so two participants in one test do not
        // share one manager.
        options.forceNew = true;
        options.reconnection = false;
        Socket socket = IO.socket("https://push.classroom-cloud.example:8443/" + room + "?sessionid=" + session + "&platform=2&terminal=1", options);
        for (String name : names) {
            // Only the first argument is kept, as "name payload"; `next` splits on that single
            // space.
            socket.on(name, args -> events.add(name + " " + args[0]));
        }
        CountDownLatch connected = new CountDownLatch(1);
        // The listener is registered before connect() so the connect event cannot be missed.
        socket.on(Socket.EVENT_CONNECT, args -> connected.countDown());
        socket.connect();
        assertTrue("push socket connects", connected.await(10, TimeUnit.SECONDS));
        return socket;
    }

    public static JSONObject next(BlockingQueue<String> events, String name) throws Exception {
        // Each poll waits up to 10 s, and entries with other names are dropped. The wait ends only
        // when a poll times out with nothing left.
        for (String e = events.poll(10, TimeUnit.SECONDS); e != null; e = events.poll(10, TimeUnit.SECONDS)) {
            if (e.startsWith(name + " ")) {
                // For "chat_message" the JSON starts at index 13: the 12 characters of the name
                // plus the space.
                return new JSONObject(e.substring(name.length() + 1));
            }
        }
        throw new AssertionError("no " + name);
    }
}
