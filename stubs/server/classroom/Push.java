package classroom;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the push socket.io server: one namespace per room ("/<roomId>"), a client
 * identified by the session id of its login (?sessionid=). Applies what clients emit to the state
 * and relays it to the room as the protocol note says; every payload is a JSON string.
 */
class Push {
    /** Events relayed unchanged to the room's other clients, after what the state keeps of them. */
    private static final String[] RELAYED = {"page_change", "animation_change", "draw", "dom_operate_message",
            "trigger_operate_message", "router", "start_rollcall", "answer_rollcall", "reply_vote", "room_group",
            "warn_teacher_selfdown", "switch_platform_to_talker", "start_vote", "stop_vote", "room_timer", "dice_status",
            "practice", "sub_to_talker"};
    private static final String[] OWN = {"room_user_count", "chat_message", "media_chat", "switch_user_settings",
            "kick_out", "change_role"};

    private final State state;
    private final SocketIOServer server;
    final Media media;
    /** Connected clients: id -> {room id, user id, session id}. */
    private final Map<UUID, String[]> clients = new ConcurrentHashMap<>();
    final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in-push");
        t.setDaemon(true);
        return t;
    });

    Push(State state, int port, Path jks) throws Exception {
        this.state = state;
        Configuration config = new Configuration();
        config.setHostname(Server.HOST);
        config.setPort(port);
        try (InputStream in = Files.newInputStream(jks)) {
            config.setKeyStore(new java.io.ByteArrayInputStream(in.readAllBytes()));
        }
        config.setKeyStorePassword(Server.PASSWORD);
        config.setKeyStoreFormat("JKS");
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        for (String roomId : state.rooms.keySet()) {
            namespace(server.addNamespace("/" + roomId), roomId);
        }
        media = new Media(state, server.addNamespace("/media"));
        server.start();
    }

    void stop() {
        later.shutdownNow();
        server.stop();
    }

    private void namespace(SocketIONamespace ns, String roomId) {
        ns.addConnectListener(client -> connect(client, roomId));
        ns.addDisconnectListener(client -> disconnect(client));
        for (String event : RELAYED) {
            ns.addEventListener(event, String.class, (client, data, ack) -> handle(client, event, data));
        }
        for (String event : OWN) {
            ns.addEventListener(event, String.class, (client, data, ack) -> handle(client, event, data));
        }
    }

    private void connect(SocketIOClient client, String roomId) {
        String sessionId = client.getHandshakeData().getSingleUrlParam("sessionid");
        State.Session session;
        try {
            session = state.session(sessionId);
        } catch (State.Fail e) {
            session = null;
        }
        if (session == null || !session.roomId.equals(roomId)) {
            System.out.println("[server] push: refused " + roomId + " for session " + sessionId);
            client.disconnect();
            return;
        }
        State.Room room = state.room(roomId);
        String terminal = client.getHandshakeData().getSingleUrlParam("terminal");
        for (Map.Entry<UUID, String[]> e : clients.entrySet()) {
            String[] other = e.getValue();
            if (other[0].equals(roomId) && other[1].equals(session.userId) && !other[2].equals(session.id)) {
                SocketIOClient old = ns(roomId).getClient(e.getKey());
                if (old != null) {
                    old.sendEvent("kick_out", json("userId", session.userId, "byother", 1));
                }
            }
        }
        synchronized (state) {
            State.User user = state.user(session);
            state.online(room, user, terminal == null ? 0 : Integer.parseInt(terminal), true);
        }
        clients.put(client.getSessionId(), new String[]{roomId, session.userId, session.id});
        // The namespace's connect answer goes out after this listener returns; socket.io-client
        // 1.0.2 hands events that come before it to listeners with the event name as args[0]
        // (Socket.emitBuffered), so the room hears of the newcomer a moment later. The newcomer
        // first gets the room context alone: the client takes a room_context only with a newer
        // sequence than the speak_context before it, and without one it has no list to read
        // speak_context against.
        later.schedule(() -> {
            try {
                client.sendEvent("room_context", state.context(room).toString());
            } catch (JSONException e) {
                System.out.println("[server] push: room_context in " + roomId + ": " + e);
            }
            Server.usersChanged(room);
        }, 100, TimeUnit.MILLISECONDS);
    }

    private void disconnect(SocketIOClient client) {
        String[] who = clients.remove(client.getSessionId());
        if (who == null) {
            return;
        }
        State.Room room = state.room(who[0]);
        synchronized (state) {
            State.User user = room.users.get(who[1]);
            if (user == null) {
                return;
            }
            state.online(room, user, 0, false);
        }
        Server.usersChanged(room);
    }

    private void handle(SocketIOClient client, String event, String data) {
        String[] who = clients.get(client.getSessionId());
        if (who == null) {
            return;
        }
        try {
            State.Room room = state.room(who[0]);
            State.User user;
            synchronized (state) {
                user = room.users.get(who[1]);
            }
            if (user == null) {
                return;
            }
            switch (event) {
                case "room_user_count":
                    client.sendEvent(event, new JSONObject().put("classCount", state.count(room, false))
                            .put("audienceCount", state.count(room, true)).toString());
                    return;
                case "chat_message":
                case "media_chat":
                    chat(room, user, event, data);
                    return;
                case "switch_user_settings": {
                    JSONObject in = new JSONObject(data);
                    JSONObject out = state.setUserSetting(room, in.getString("userId"), in.getString("changed"),
                            in.opt("value"), in.optString("msgid"));
                    toRoom(room.id, event, out.toString(), null);
                    Server.notice(room);
                    return;
                }
                case "kick_out": {
                    String target = new JSONObject(data).getString("userId");
                    if ("presenter".equals(user.role) || "assistant".equals(user.role)) {
                        toUser(room.id, target, event, json("userId", target, "byother", 0));
                    }
                    return;
                }
                case "change_role": {
                    JSONObject in = new JSONObject(data);
                    synchronized (state) {
                        user.role = in.getString("to");
                        for (State.Session s : state.sessions.values()) {
                            if (s.id.equals(who[2])) {
                                s.role = user.role;
                            }
                        }
                        room.usersSeq++;
                    }
                    toRoom(room.id, event, data, null);
                    toRoom(room.id, "audience_user_change", "{}", client);
                    Server.usersChanged(room);
                    return;
                }
                default:
                    relay(room, user, event, data, client);
            }
        } catch (Exception e) {
            System.out.println("[server] push: " + event + " from " + who[1] + " refused: " + e);
        }
    }

    /**
     * Keeps what a relayed event changes and sends it on to the room: a roll call and a reward to
     * their sender too (the teacher's room reads its own roll call and counts its own rewards), a
     * vote's stop with its result.
     */
    private void relay(State.Room room, State.User user, String event, String data, SocketIOClient client) throws Exception {
        String out = keep(room, user, event, data, client);
        // A page turn or an animation step comes back to its sender too, whose board waits for it
        // while the class is live.
        boolean echo = "page_change".equals(event) || "animation_change".equals(event) || "start_rollcall".equals(event) || "reward".equals(new JSONObject(data).optString("type"));
        toRoom(room.id, event, out, echo ? null : client);
        if ("stop_vote".equals(event)) {
            toRoom(room.id, "vote_result", state.voteResult(room, new JSONObject(data).getString("voteId")).toString(), null);
        }
    }

    /**
     * A message of the teacher's web console (votes, brainstorms, ballots, the timer, the dice,
     * rewards), given over HTTP: as if sent on a push socket of the room, to the whole room, or
     * to one user only (the audience member asked to talk, interactive_change).
     */
    void console(String roomId, String event, String data, String userId) throws Exception {
        if (userId != null) {
            toUser(roomId, userId, event, data);
            return;
        }
        relay(state.room(roomId), null, event, data, null);
    }

    private void chat(State.Room room, State.User user, String event, String data) throws Exception {
        synchronized (state) {
            boolean gagged = !user.setting.optBoolean("allow_chat", true)
                    || ("talker".equals(user.role) && !room.settings.optBoolean("allow_chat", true));
            if (gagged) {
                return;
            }
        }
        if ("media_chat".equals(event)) {
            String url = new JSONObject(data).getString("content");
            JSONObject out = state.chat(room, user, "[img_" + url + "]");
            out.put("msg", new JSONObject().put("content", url).toString());
            toRoom(room.id, event, out.toString(), null);
        } else {
            toRoom(room.id, event, state.chat(room, user, data).toString(), null);
        }
    }

    /** What the state keeps of a relayed event, and the notices it raises; answers the payload to relay. */
    private String keep(State.Room room, State.User user, String event, String data, SocketIOClient client) throws Exception {
        JSONObject in = new JSONObject(data);
        synchronized (state) {
            switch (event) {
                case "page_change":
                case "animation_change":
                case "draw":
                    state.doc(room, event, in);
                    break;
                case "dom_operate_message":
                    room.domOps.add(in);
                    break;
                case "start_rollcall": {
                    // A duration of 0 ends the running roll call, as the clients read it.
                    if (in.getLong("duration") <= 0) {
                        break;
                    }
                    JSONObject called = new JSONObject();
                    for (State.User u : room.users.values()) {
                        if (u.sockets > 0 && "talker".equals(u.role)) {
                            called.put(u.id, u.name);
                        }
                    }
                    String id = in.getString("rollcallId");
                    room.rollcalls.put(id, new JSONObject(data).put("start", System.currentTimeMillis())
                            .put("called", called).put("answered", new JSONObject()));
                    client.sendEvent("rollcall_list", new JSONObject().put("allow", true).put("userIds", called.names() == null
                            ? new JSONArray() : called.names()).toString());
                    break;
                }
                case "answer_rollcall": {
                    JSONObject call = room.rollcalls.get(in.getString("rollcallId"));
                    if (call != null) {
                        call.getJSONObject("answered").put(in.getString("userId"), in.optString("userName"));
                    }
                    break;
                }
                case "start_vote":
                    room.votes.put(in.getString("voteId"), in.put("answers", new JSONObject()));
                    break;
                case "reply_vote": {
                    JSONObject vote = room.votes.get(in.getString("voteId"));
                    if (vote != null) {
                        vote.getJSONObject("answers").put(user.id, in.opt("voteOption"));
                    }
                    break;
                }
                case "room_timer":
                    room.timer = in.getLong("remain") < 0 ? new JSONObject()
                            : new JSONObject().put("total", in.getLong("remain")).put("start", System.currentTimeMillis());
                    break;
                case "dice_status":
                    room.dice.put("status", in);
                    break;
                case "room_group":
                    room.groups.put("groupStatus", in.optInt("status"));
                    break;
                case "router":
                    return router(room, in).toString();
                default:
            }
        }
        if ("page_change".equals(event)) {
            Server.mqtt.publish(room.id, new JSONObject().put("type", "notice_page_change")
                    .put("page_change", new JSONArray().put(in)));
        } else if ("dom_operate_message".equals(event)) {
            Server.mqtt.publish(room.id, new JSONObject().put("type", "notice_dom_operate_message")
                    .put("dom_operate_message", new JSONArray().put(in)));
        }
        return data;
    }

    /** Keeps a router message; a ballot's end goes on with how many answered and each option's count. */
    private JSONObject router(State.Room room, JSONObject in) throws Exception {
        String action = in.optString("action");
        JSONObject data = in.optJSONObject("data");
        switch (action) {
            case "cup":
            case "flower":
                state.reward(room, action, data.getString("uid"));
                break;
            case "reply_brainstom":
                room.brainstorms.computeIfAbsent(data.optString("id"), k -> new JSONObject())
                        .put(data.optString("uid"), data.optString("reply"));
                break;
            case "send_vote":
                room.ballots.put(data.getString("id"), new JSONObject().put("options", data.getJSONArray("options"))
                        .put("answers", new JSONObject()));
                break;
            case "reply_vote": {
                JSONObject ballot = room.ballots.get(data.optString("id"));
                if (ballot != null) {
                    ballot.getJSONObject("answers").put(data.optString("uid"), data.optJSONArray("choices"));
                }
                break;
            }
            case "end_vote": {
                JSONObject ballot = room.ballots.get(data.getString("id"));
                if (ballot != null) {
                    JSONArray options = ballot.getJSONArray("options");
                    JSONObject answers = ballot.getJSONObject("answers");
                    int[] counts = new int[options.length()];
                    for (Iterator<String> it = answers.keys(); it.hasNext(); ) {
                        JSONArray chosen = answers.getJSONArray(it.next());
                        for (int c = 0; c < chosen.length(); c++) {
                            counts[chosen.getInt(c)]++;
                        }
                    }
                    JSONArray choices = new JSONArray();
                    for (int i = 0; i < counts.length; i++) {
                        choices.put((char) ('A' + i) + ". " + options.getString(i) + ": " + counts[i]);
                    }
                    data.put("num", answers.length()).put("choices", choices);
                }
                break;
            }
            case "avMedia":
                String kind = "audioMedia".equals(in.optString("type")) ? "audio" : "video";
                if ("close".equals(in.optString("handler"))) {
                    room.media.remove(kind);
                } else if (room.media.has(kind)) {
                    room.media.getJSONObject(kind).put("status", "play".equals(in.optString("handler")) ? "1" : "0")
                            .put("current_time", in.opt("current_time"));
                }
                break;
            case "video_sync":
            case "audio_sync":
                if (data != null) {
                    String k = data.optInt("media_type") == 2 ? "audio" : "video";
                    if (room.media.has(k)) {
                        room.media.getJSONObject(k).put("current_time", data.opt("current_time")).put("status", String.valueOf(data.opt("status")));
                    }
                }
                break;
            default:
        }
        return in;
    }

    // ---- sending ----

    private SocketIONamespace ns(String roomId) {
        return server.getNamespace("/" + roomId);
    }

    /** Sends to every client of the room but except (null: to all). */
    void toRoom(String roomId, String event, String payload, SocketIOClient except) {
        SocketIONamespace ns = ns(roomId);
        if (ns == null) {
            return;
        }
        for (SocketIOClient c : ns.getAllClients()) {
            if (except == null || !c.getSessionId().equals(except.getSessionId())) {
                if (clients.containsKey(c.getSessionId())) {
                    c.sendEvent(event, payload);
                }
            }
        }
    }

    /** Sends to every client of one user. */
    void toUser(String roomId, String userId, String event, String payload) {
        SocketIONamespace ns = ns(roomId);
        for (Map.Entry<UUID, String[]> e : clients.entrySet()) {
            if (e.getValue()[0].equals(roomId) && e.getValue()[1].equals(userId)) {
                SocketIOClient c = ns.getClient(e.getKey());
                if (c != null) {
                    c.sendEvent(event, payload);
                }
            }
        }
    }

    static String json(Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            return json.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
