package classroom;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stands in for the classroom's servers, which can't be had here: the HTTP API (on 443 and 80),
 * the push socket.io server (push.classroom-cloud.example:8443, one namespace per room, and
 * "/media" for the media cloud the engines reach, Media), the IM
 * socket.io server (im.classroom-cloud.example:9443) and the MQTT broker (TLS on 8883). All names
 * reach it through stubs/hosts; stubs/stand-in.jks holds its certificate. Rooms come from
 * stubs/rooms.json; the rest is kept in memory (State). The start command starts it before the
 * app, tests in-process; main runs it alone.
 */
public class Server {
    static final String HOST = "127.0.0.1";
    static final String PUSH_URL = "https://push.classroom-cloud.example:8443";
    static final String IM_ADDRESS = "im.classroom-cloud.example:9443";
    static final String MQTT_HOST = "mqtt.classroom-cloud.example";
    static final String DOC_URL = "https://doc.classroom-cloud.example";
    static final String PASSWORD = "stand-in";

    static State state;
    static Http http;
    static Push push;
    static Im im;
    static Mqtt mqtt;
    private static boolean started;

    /**
     * Starts every part once per JVM. When the ports are held by another running stand-in (a
     * second app process), it returns without starting and that one serves.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        Path stubs = stubs();
        try {
            State kept = new State(stubs.resolve("rooms.json"));
            Path jks = stubs.resolve("stand-in.jks");
            try {
                http = new Http(kept, jks);
            } catch (BindException e) {
                if (otherIsRunning()) {
                    started = true;
                    System.out.println("[server] another stand-in server holds the ports; using it");
                    return;
                }
                throw e;
            }
            state = kept;
            push = new Push(state, 8443, jks);
            im = new Im(state, 9443, jks);
            mqtt = new Mqtt(state, 8883, jks);
            started = true;
            System.out.println("[server] stand-in classroom server up: HTTPS 443, HTTP 80, push 8443, IM 9443, MQTT 8883; rooms "
                    + state.rooms.keySet());
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server failed to start: " + e, e);
        }
    }

    /** What the server keeps; null when another process serves. */
    public static State state() {
        return state;
    }

    /** A JSON snapshot of the state, for callers in another class loader. */
    public static String stateJson() {
        return state == null ? null : state.toJson();
    }

    public static synchronized void stop() {
        if (mqtt != null) {
            mqtt.stop();
        }
        if (im != null) {
            im.stop();
        }
        if (push != null) {
            push.stop();
        }
        if (http != null) {
            http.stop();
        }
        mqtt = null;
        im = null;
        push = null;
        http = null;
        state = null;
        started = false;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** stubs/: the system property classroom.stubs, else the nearest folder upward that has rooms.json. */
    static Path stubs() {
        String set = System.getProperty("classroom.stubs");
        if (set != null) {
            return Paths.get(set);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            if (Files.exists(dir.resolve("stubs/rooms.json"))) {
                return dir.resolve("stubs");
            }
        }
        throw new IllegalStateException("stubs/rooms.json not found from " + Paths.get("").toAbsolutePath());
    }

    /** Whether port 80 answers the detect route as this server does. */
    private static boolean otherIsRunning() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + "/api/detect?userid=probe").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), "UTF-8")).has("abroad");
            }
        } catch (Exception e) {
            return false;
        }
    }

    // ---- what every transport announces after a change ----

    /**
     * Membership or mic changed: speak_context, then room_context to the room, and the MQTT
     * notice. The client reads the mic changes (hands, invitations, going on and off the mic) from
     * speak_context against the list before it, so that comes first.
     */
    static void usersChanged(State.Room room) {
        try {
            push.toRoom(room.id, "speak_context", state.speakContext(room).toString(), null);
            push.toRoom(room.id, "room_context", state.context(room).toString(), null);
            notice(room);
        } catch (Exception e) {
            System.out.println("[server] usersChanged failed: " + e);
        }
    }

    /** The sequence notice on the room's MQTT topic. */
    static void notice(State.Room room) {
        try {
            JSONObject seq = new JSONObject().put("usersSeq", room.usersSeq).put("settingSeq", room.settingSeq);
            mqtt.publish(room.id, new JSONObject().put("type", "notice_class_message_seq").put("class_message_seq", seq));
        } catch (Exception e) {
            System.out.println("[server] notice failed: " + e);
        }
    }
}
