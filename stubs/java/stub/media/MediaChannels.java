// Stand-in for the media vendors' clouds, as the stand-in engines (stub.agora, stub.trtc,
// com.zego.*) reach them: each joined engine holds a socket.io connection to the stand-in server's
// "/media" namespace (stubs/server/classroom/Media), so engines in other processes and raw test
// clients share the channels. An engine that joins a channel hears, once the cloud answers, of
// every stream already in it, and of each one others add or remove later, but not of its own.
// Nothing here waits for the cloud: the engines are called with the SDK's locks held, and from the
// socket.io clients' one event thread.
package stub.media;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The channels (rooms) of the media cloud and their published streams, one connection per member.
 */
public final class MediaChannels {

    static final String URL = "https://push.classroom-cloud.example:8443/media";

    /**
     * What a joined engine hears about the streams of its channel, on the connection's thread.
     */
    public interface Member {

        void onStreamAdded(String userId, String streamId);

        void onStreamRemoved(String userId, String streamId);
    }

    /** A member's connection and its channel's streams as last heard: stream id -> user id. */
    private static final class Link {
        final String channel;
        final Socket socket;
        final Map<String, String> streams = new LinkedHashMap<>();

        Link(String channel, Socket socket) {
            this.channel = channel;
            this.socket = socket;
        }
    }

    private static final Map<Member, Link> links = new HashMap<>();

    private MediaChannels() {
    }

    /**
     * Connects the member to the channel; the cloud's answer tells it of the streams already
     * published there.
     */
    public static void join(final String channel, final Member member) {
        leave(channel, member);
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        final Link link;
        try {
            link = new Link(channel, IO.socket(URL, options));
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        link.socket.on("added", args -> {
            String[] s = stream(args[0]);
            synchronized (MediaChannels.class) {
                link.streams.put(s[1], s[0]);
            }
            member.onStreamAdded(s[0], s[1]);
        });
        link.socket.on("removed", args -> {
            String[] s = stream(args[0]);
            synchronized (MediaChannels.class) {
                link.streams.remove(s[1]);
            }
            member.onStreamRemoved(s[0], s[1]);
        });
        synchronized (MediaChannels.class) {
            links.put(member, link);
        }
        link.socket.connect();
        // Sent once connected, before the stream changes that may follow at once.
        link.socket.emit("join", channel, (Ack) reply -> {
            try {
                JSONArray list = new JSONArray((String) reply[0]);
                for (int i = 0; i < list.length(); i++) {
                    String[] s = stream(list.getString(i));
                    synchronized (MediaChannels.class) {
                        link.streams.put(s[1], s[0]);
                    }
                    member.onStreamAdded(s[0], s[1]);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static void leave(String channel, Member member) {
        Link link;
        synchronized (MediaChannels.class) {
            link = links.remove(member);
        }
        if (link != null) {
            link.socket.disconnect();
        }
    }

    /**
     * Publishes the stream from the origin's connection; the channel's other members are told.
     */
    public static void publish(String channel, String userId, String streamId, Member origin) {
        Link link = link(origin);
        synchronized (MediaChannels.class) {
            link.streams.put(streamId, userId);
        }
        send(link, "publish", userId, streamId);
    }

    /**
     * Withdraws the stream and tells the channel's other members; an unknown stream id is ignored.
     */
    public static void unpublish(String channel, String streamId, Member origin) {
        Link link = link(origin);
        String userId;
        synchronized (MediaChannels.class) {
            userId = link.streams.remove(streamId);
        }
        if (userId != null) {
            send(link, "unpublish", userId, streamId);
        }
    }

    public static synchronized boolean isPublished(String channel, String streamId) {
        for (Link link : links.values()) {
            if (link.channel.equals(channel) && link.streams.containsKey(streamId)) {
                return true;
            }
        }
        return false;
    }

    private static synchronized Link link(Member member) {
        Link link = links.get(member);
        if (link == null) {
            throw new IllegalStateException("not in a channel");
        }
        return link;
    }

    /** Sends a stream change; socket.io keeps what is sent before the connection is up, in order. */
    private static void send(Link link, String event, String userId, String streamId) {
        try {
            link.socket.emit(event, new JSONObject().put("userId", userId).put("streamId", streamId).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {user id, stream id} of a stream in the cloud's JSON. */
    private static String[] stream(Object json) {
        try {
            JSONObject s = new JSONObject((String) json);
            return new String[]{s.getString("userId"), s.getString("streamId")};
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
