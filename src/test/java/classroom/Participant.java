package classroom;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * A second participant beside the app, without it: logged in, on the room's push socket and in
 * the room's media channel, and calling the API as that user. What the two sockets hear is kept,
 * one "event payload" string each.
 */
public class Participant {
    public final String room, user;
    public final List<String> heard = new CopyOnWriteArrayList<>();
    private final Socket push, media;

    /**
     * The push socket is connected first, after a login for its session, and then the media
     * channel is joined. The constructor returns only once the join is acked, or fails the test
     * after 30 s.
     */
    public Participant(String room, String user, int role, String password) throws Exception {
        this.room = room;
        this.user = user;
        push = StandInClient.connect(room, StandInClient.session(room, user, role, password), heard,
                "publish_stream", "end_stream", "speak_context", "dom_operate_message");
        IO.Options options = new IO.Options();
        // forceNew gives each socket its own connection, so the push and media sockets on the same
        // host are not multiplexed. Without reconnection, a dropped socket stays dropped.
        options.forceNew = true;
        options.reconnection = false;
        media = IO.socket("https://push.classroom-cloud.example:8443/media", options);
        for (String name : new String[]{"added", "removed"}) {
            // Each event is kept as "name payload", so heard(name, text) can match on the name as
            // a prefix.
            media.on(name, args -> heard.add(name + " " + args[0]));
        }
        CountDownLatch joined = new CountDownLatch(1);
        // The join is emitted on every connect, but the latch counts only the first ack.
        media.on(Socket.EVENT_CONNECT, args -> media.emit("join", room, (Ack) reply -> joined.countDown()));
        media.connect();
        assertTrue("media channel joined", joined.await(30, TimeUnit.SECONDS));
    }

    /** A call of the API on the room as this user, with more parameters "name=value". */
    public JSONObject api(String path, String... params) throws Exception {
        return StandInClient.get("https://ccapi.csslcloud.net/" + path + "?roomid=" + room + "&userid=" + user
                + (params.length > 0 ? "&" + String.join("&", params) : ""));
    }

    /** Publishes a camera stream in the media channel and reports it, as the SDK does. */
    public void publish(String streamId) throws Exception {
        media("publish", streamId);
        // This keeps the SDK's order: the media channel acks the stream first, and only then is it
        // reported to the API.
        api("api/user/speak/result", "streamid=" + streamId, "published=1");
    }

    public void unpublish(String streamId) throws Exception {
        media("unpublish", streamId);
    }

    /** Sends an event on the push socket, as the SDK does. */
    public void emit(String event, JSONObject payload) {
        push.emit(event, payload.toString());
    }

    /** Whether an event of that name was heard whose payload has the text. */
    public boolean heard(String name, String text) {
        // The name is matched together with its trailing space, so "added" does not match another
        // name that starts with "added". An empty text matches any event of that name.
        return heard.stream().anyMatch(e -> e.startsWith(name + " ") && e.contains(text));
    }

    public void close() {
        push.disconnect();
        media.disconnect();
    }

    private void media(String event, String streamId) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        media.emit(event, new JSONObject().put("userId", user).put("streamId", streamId).toString(), (Ack) reply -> done.countDown());
        // Fails the test when the server sends no ack within 10 s.
        assertTrue(event + " " + streamId, done.await(10, TimeUnit.SECONDS));
    }
}
