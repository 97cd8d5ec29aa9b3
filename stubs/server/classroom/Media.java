package classroom;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the media vendors' clouds that the engines' SDKs reach: the "/media" namespace of
 * the push socket.io server. A connection joins one channel ("join", answered with the streams
 * published there), then publishes and unpublishes streams ({userId, streamId}, each acked); the
 * channel's other connections hear "added" and "removed". A connection that drops takes its
 * streams with it. The channels' streams are kept in State.
 */
class Media {
    private final State state;
    private final SocketIONamespace ns;
    /** Joined connections: id -> channel. */
    private final Map<UUID, String> joined = new ConcurrentHashMap<>();

    Media(State state, SocketIONamespace ns) {
        this.state = state;
        this.ns = ns;
        ns.addEventListener("join", String.class, (client, channel, ack) -> {
            JSONArray list = new JSONArray();
            synchronized (state) {
                joined.put(client.getSessionId(), channel);
                for (Map.Entry<String, String[]> e : state.channel(channel).entrySet()) {
                    list.put(stream(e.getValue()[0], e.getKey()));
                }
            }
            ack.sendAckData(list.toString());
        });
        ns.addEventListener("publish", String.class, (client, data, ack) -> {
            JSONObject in = new JSONObject(data);
            String channel = joined.get(client.getSessionId());
            synchronized (state) {
                state.channel(channel).put(in.getString("streamId"), new String[]{in.getString("userId"), client.getSessionId().toString()});
            }
            tell(channel, "added", in.getString("userId"), in.getString("streamId"), client);
            ack.sendAckData("ok");
        });
        ns.addEventListener("unpublish", String.class, (client, data, ack) -> {
            String streamId = new JSONObject(data).getString("streamId");
            drop(client, joined.get(client.getSessionId()), streamId);
            ack.sendAckData("ok");
        });
        ns.addDisconnectListener(client -> {
            String channel = joined.remove(client.getSessionId());
            if (channel == null) {
                return;
            }
            String[] mine;
            synchronized (state) {
                mine = state.channel(channel).entrySet().stream()
                        .filter(e -> e.getValue()[1].equals(client.getSessionId().toString()))
                        .map(Map.Entry::getKey).toArray(String[]::new);
            }
            for (String streamId : mine) {
                drop(client, channel, streamId);
            }
        });
    }

    /** A stream published (on) or withdrawn from outside the engines: the desktop client's shared screen (Http console). */
    void console(String channel, String userId, String streamId, boolean on) {
        if (on) {
            synchronized (state) {
                state.channel(channel).put(streamId, new String[]{userId, "console"});
            }
            tell(channel, "added", userId, streamId, null);
        } else {
            drop(null, channel, streamId);
        }
    }

    private void drop(SocketIOClient client, String channel, String streamId) {
        String[] s;
        synchronized (state) {
            s = state.channel(channel).remove(streamId);
        }
        if (s != null) {
            tell(channel, "removed", s[0], streamId, client);
        }
    }

    /** Sends a stream change to the channel's connections but the one it came from (if any). */
    private void tell(String channel, String event, String userId, String streamId, SocketIOClient from) {
        String payload = stream(userId, streamId).toString();
        for (SocketIOClient c : ns.getAllClients()) {
            if (channel.equals(joined.get(c.getSessionId())) && (from == null || !c.getSessionId().equals(from.getSessionId()))) {
                c.sendEvent(event, payload);
            }
        }
    }

    private static JSONObject stream(String userId, String streamId) {
        return new JSONObject(Map.of("userId", userId, "streamId", streamId));
    }
}
