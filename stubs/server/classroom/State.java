package classroom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;

/**
 * Stands in for the classroom servers' storage: the rooms of stubs/rooms.json and everything the
 * clients change in memory (sessions, who is online, streams, mic state, settings, chat, tools,
 * documents, inserted media, received logs). Every method runs under the object's lock; answers
 * are built in the JSON keys of stubs/keys.md and ParseUtil.
 */
public class State {
    static final String[] ROLES = {"presenter", "talker", "auditor", "inspector", "assistant", "", "", "aul", "aum", "auh"};

    /** One online (or known) user of a room, in the keys of keys.md's user object. */
    static class User {
        String id, name, role, sessionId, streamId = "", uid = "", joinTime;
        int status, custom, platform, aid, sockets;
        long requestTime;
        boolean lock, upmai;
        JSONObject setting = new JSONObject();
    }

    /** A room from the data file and what its clients changed. */
    static class Room {
        String id;
        JSONObject data, settings, config;
        final Map<String, User> users = new LinkedHashMap<>();
        int usersSeq, settingSeq, nextAid = 1000;
        String liveId = "";
        boolean started, record;
        long startTime;
        final Map<String, JSONObject> streams = new LinkedHashMap<>();
        final List<JSONObject> chat = new ArrayList<>();
        final Map<String, JSONObject> rollcalls = new LinkedHashMap<>();
        final Map<String, JSONObject> votes = new LinkedHashMap<>();
        final Map<String, JSONObject> ballots = new LinkedHashMap<>();
        final Map<String, JSONObject> brainstorms = new LinkedHashMap<>();
        JSONObject dice = new JSONObject(), timer = new JSONObject(), groups = new JSONObject(), rotate = new JSONObject();
        /** The running mic rotation's task. */
        ScheduledFuture<?> rotation;
        final Map<String, Integer> cups = new LinkedHashMap<>(), flowers = new LinkedHashMap<>();
        final Map<String, JSONObject> docs = new LinkedHashMap<>();
        final Map<String, JSONObject> pages = new LinkedHashMap<>();
        final List<JSONObject> pageLog = new ArrayList<>(), animations = new ArrayList<>(), draws = new ArrayList<>();
        final List<JSONObject> domOps = new ArrayList<>(), courseware = new ArrayList<>(), imMessages = new ArrayList<>();
        /** The smart-pen strokes written on practice sheets (IM bluetooth_draw). */
        final List<JSONObject> practice = new ArrayList<>();
        JSONObject media = new JSONObject();
        final List<String> mqttSubscribers = new ArrayList<>(), imUsers = new ArrayList<>();
    }

    /** A login: the session id the client sends back on join and on the push socket. */
    static class Session {
        String id, roomId, userId, role, name;
        final long created = System.currentTimeMillis();
    }

    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** IM and MQTT tokens handed out by the token route: token -> {room id, account id}. */
    final Map<String, String[]> tokens = new HashMap<>();
    /** Logs, reports and crash uploads as received: {path, body, time}. */
    final List<JSONObject> received = new ArrayList<>();
    /** What clients published over MQTT: {clientId, topic, payload}. */
    final List<JSONObject> mqttPublished = new ArrayList<>();
    /** The media cloud's channels (Media): channel -> stream id -> {user id, connection id}. */
    final Map<String, Map<String, String[]>> channels = new HashMap<>();

    /** The words the translation route knows, to Chinese (rooms.json's glossary). */
    final JSONObject glossary;

    State(Path file) throws Exception {
        JSONObject all = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        glossary = all.getJSONObject("glossary");
        JSONArray list = all.getJSONArray("rooms");
        for (int i = 0; i < list.length(); i++) {
            JSONObject data = list.getJSONObject(i);
            Room room = new Room();
            room.id = data.getString("id");
            room.data = data;
            room.settings = new JSONObject(data.optJSONObject("settings") == null ? "{}" : data.getJSONObject("settings").toString());
            room.settings.put("templatetype", data.optInt("template", 1));
            room.config = data.optJSONObject("config") == null ? new JSONObject() : data.getJSONObject("config");
            JSONArray docs = data.optJSONArray("documents");
            for (int d = 0; docs != null && d < docs.length(); d++) {
                JSONObject doc = new JSONObject(docs.getJSONObject(d).toString()).put("roomId", room.id).put("status", 1);
                room.docs.put(doc.getString("id"), doc);
            }
            rooms.put(room.id, room);
        }
    }

    /** A snapshot of everything kept, as JSON text (for tests and the log). */
    public synchronized String toJson() {
        try {
            JSONObject all = new JSONObject();
            for (Room room : rooms.values()) {
                JSONObject r = context(room).put("live", live(room)).put("streams", new JSONObject(room.streams))
                        .put("chat", new JSONArray(room.chat)).put("rollcalls", new JSONObject(room.rollcalls))
                        .put("votes", new JSONObject(room.votes)).put("ballots", new JSONObject(room.ballots))
                        .put("brainstorms", new JSONObject(room.brainstorms)).put("dice", room.dice)
                        .put("timer", room.timer).put("groups", room.groups).put("rotate", room.rotate).put("practice", new JSONArray(room.practice)).put("cups", new JSONObject(room.cups))
                        .put("flowers", new JSONObject(room.flowers)).put("docs", new JSONObject(room.docs))
                        .put("pages", new JSONObject(room.pages)).put("draws", room.draws.size())
                        .put("domOps", room.domOps.size()).put("courseware", new JSONArray(room.courseware))
                        .put("imMessages", new JSONArray(room.imMessages)).put("media", room.media)
                        .put("mqttSubscribers", new JSONArray(room.mqttSubscribers))
                        .put("imUsers", new JSONArray(room.imUsers));
                all.put(room.id, r);
            }
            JSONObject sessionsJson = new JSONObject();
            for (Session s : sessions.values()) {
                sessionsJson.put(s.id, new JSONObject().put("room", s.roomId).put("user", s.userId).put("role", s.role).put("name", s.name));
            }
            return new JSONObject().put("rooms", all).put("sessions", sessionsJson).put("received", new JSONArray(received))
                    .put("mqttPublished", new JSONArray(mqttPublished)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- login, join ----

    /** Checks room, role and password; answers the session id, or throws Fail with the API's message. */
    synchronized Session login(String roomId, String userId, String roleNumber, String name, String password) {
        Room room = rooms.get(roomId);
        if (roomId == null || room == null) {
            throw new Fail(1001, "room " + roomId + " does not exist");
        }
        if (userId == null || userId.isEmpty()) {
            throw new Fail(1002, "userid is missing");
        }
        String role = roleName(roleNumber);
        JSONObject passwords = room.data.optJSONObject("passwords");
        if (role.isEmpty() || passwords == null || !passwords.has(role)) {
            throw new Fail(1003, "room " + roomId + " has no role " + (role.isEmpty() ? roleNumber : role));
        }
        if (!passwords.optString(role).equals(password == null ? "" : password)) {
            throw new Fail(1004, "wrong password for " + role);
        }
        Session session = new Session();
        session.id = UUID.randomUUID().toString().replace("-", "");
        session.roomId = roomId;
        session.userId = userId;
        session.role = role;
        session.name = name == null || name.isEmpty() ? userId : name;
        sessions.put(session.id, session);
        return session;
    }

    static String roleName(String number) {
        try {
            int n = Integer.parseInt(number);
            return n >= 0 && n < ROLES.length ? ROLES[n] : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    synchronized Session session(String id) {
        Session session = id == null ? null : sessions.get(id);
        if (session == null) {
            throw new Fail(1005, "session " + id + " is not logged in");
        }
        return session;
    }

    synchronized void logout(String id) {
        sessions.remove(id);
    }

    synchronized Map<String, String[]> channel(String name) {
        return channels.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    synchronized Room room(String id) {
        Room room = id == null ? null : rooms.get(id);
        if (room == null) {
            throw new Fail(1001, "room " + id + " does not exist");
        }
        return room;
    }

    /** The user entry of a session, made when first asked for (join, socket). */
    synchronized User user(Session session) {
        Room room = room(session.roomId);
        User user = room.users.get(session.userId);
        if (user == null) {
            user = new User();
            user.id = session.userId;
            user.aid = room.nextAid++;
            user.joinTime = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date());
            room.users.put(user.id, user);
        }
        user.name = session.name;
        user.role = session.role;
        user.sessionId = session.id;
        return user;
    }

    /** The join answer (ParseUtil.parseLogin's keys). */
    synchronized JSONObject join(Session session, String isp, String chatUrl, String docUrl, String mqttHost) throws JSONException {
        Room room = room(session.roomId);
        User user = user(session);
        JSONObject json = new JSONObject();
        json.put("user", user(room, user).put("sessionid", session.id).put("aid", user.aid));
        json.put("area_code", isp == null ? "" : isp).put("isp", isp == null ? "" : isp);
        json.put("room", roomJson(room));
        json.put("live", live(room));
        int platform = room.data.getInt("platform");
        json.put("platform", platform);
        JSONObject engine = room.data.optJSONObject("engine") == null ? new JSONObject() : room.data.getJSONObject("engine");
        String ticket = sign(engine.optString("secret") + ":" + room.id + ":" + user.id);
        if (platform == 1) {
            json.put("agora", new JSONObject().put("app_id", engine.optString("app_id")).put("token", ticket)
                    .put("pub_cdn_switch", engine.optInt("pub_cdn_switch")).put("rtmp_cdn", engine.optString("rtmp_cdn")));
        } else if (platform == 2) {
            json.put("zego", new JSONObject().put("app_id", engine.optLong("app_id")).put("app_sign", engine.optString("app_sign"))
                    .put("token", ticket).put("stream_id", room.id + "-" + user.id));
        } else {
            json.put("trtc", new JSONObject().put("app_id", engine.optInt("app_id")).put("user_id", user.id).put("user_sig", ticket));
        }
        json.put("servers", new JSONObject().put("chat", chatUrl).put("doc", docUrl).put("mq", mqttHost).put("mq_token", token(room.id, user.id)));
        json.put("media", room.media);
        JSONObject warm = room.data.optJSONObject("warm_video");
        if (warm != null) {
            json.put("warm_video", warm);
        }
        return json;
    }

    /** A token for the MQTT broker and the IM socket, tied to the room and account. */
    synchronized String token(String roomId, String accountId) {
        String token = sign("token:" + roomId + ":" + accountId);
        tokens.put(token, new String[]{roomId, accountId});
        return token;
    }

    static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON of rooms and users ----

    JSONObject roomJson(Room room) throws JSONException {
        JSONObject json = new JSONObject(room.settings.toString());
        json.put("id", room.id).put("name", room.data.optString("name")).put("class_type", room.data.optInt("class_type"));
        if (room.timer.has("total")) {
            long remain = room.timer.getLong("total") - (System.currentTimeMillis() - room.timer.getLong("start"));
            json.put("timer_remain", remain > 0 ? remain : -1);
        }
        return json;
    }

    JSONObject live(Room room) throws JSONException {
        return new JSONObject().put("id", room.liveId).put("status", room.started ? 1 : 0).put("start_time", room.startTime);
    }

    JSONObject user(Room room, User u) throws JSONException {
        return new JSONObject().put("id", u.id).put("name", u.name).put("role", u.role).put("streamId", u.streamId)
                .put("status", u.status).put("joinTime", u.joinTime).put("requestTime", String.valueOf(u.requestTime))
                .put("uid", u.uid).put("custom", u.custom).put("lock", u.lock).put("upmai", u.upmai)
                .put("platform", u.platform).put("setting", u.setting);
    }

    /**
     * The room context (socket room_context and the room_context route): time, seqs, online users
     * but the audience (a big room lists them apart, /api/user/audiences), settings.
     */
    synchronized JSONObject context(Room room) throws JSONException {
        JSONArray users = new JSONArray();
        for (User u : room.users.values()) {
            if (u.sockets > 0 && !u.role.matches("au[lmh]")) {
                users.put(user(room, u));
            }
        }
        return new JSONObject().put("time", System.currentTimeMillis()).put("usersSeq", room.usersSeq)
                .put("settingSeq", room.settingSeq).put("users", users).put("room", roomJson(room));
    }

    /**
     * The users without their sequence: the client takes a speak_context's usersSeq as its own and
     * then drops the room_context of that sequence, which it needs too (the room of a newcomer,
     * an audience member's role change).
     */
    synchronized JSONObject speakContext(Room room) throws JSONException {
        JSONObject context = context(room);
        context.remove("room");
        context.remove("settingSeq");
        context.remove("usersSeq");
        return context;
    }

    synchronized int count(Room room, boolean audience) {
        int n = 0;
        for (User u : room.users.values()) {
            boolean isAudience = u.role.startsWith("au") && !u.role.equals("auditor");
            if (u.sockets > 0 && isAudience == audience) {
                n++;
            }
        }
        return n;
    }

    synchronized User find(Room room, String userId) {
        User user = userId == null ? null : room.users.get(userId);
        if (user == null) {
            throw new Fail(1006, "user " + userId + " is not in room " + room.id);
        }
        return user;
    }

    // ---- changes ----

    /** Applies one user setting (switch_user_settings, audio switch); answers the broadcast. */
    synchronized JSONObject setUserSetting(Room room, String userId, String changed, Object value, String msgid) throws JSONException {
        User user = find(room, userId);
        Object v = value;
        if ("true".equals(value) || "false".equals(value)) {
            v = Boolean.valueOf((String) value);
        }
        if ("reset".equals(changed)) {
            user.setting = new JSONObject();
        } else if ("device_status".equals(changed) || "camera_angle".equals(changed) || "bluetooth".equals(changed)) {
            user.setting.put(changed, String.valueOf(value));
        } else {
            user.setting.put(changed, v);
        }
        room.settingSeq++;
        JSONObject out = new JSONObject().put("userId", userId).put("changed", changed).put("settingSeq", room.settingSeq)
                .put("setting", user.setting).put("value", value);
        if (msgid != null && !msgid.isEmpty()) {
            out.put("msgid", msgid);
        }
        return out;
    }

    /** Applies room settings (own/api/room/update); answers the names changed. */
    synchronized JSONArray setRoomSettings(Room room, Map<String, String> params) throws JSONException {
        JSONArray changed = new JSONArray();
        String[] ints = {"video_mode", "classtype", "templatetype", "talker_audio", "talker_bitrate", "publisher_bitrate", "max_streams",
                "insert_media_type"};
        String[] bools = {"allow_audio", "allow_chat", "allow_speak"};
        for (String key : ints) {
            if (params.containsKey(key)) {
                room.settings.put(key, Integer.parseInt(params.get(key)));
                changed.put(key);
            }
        }
        for (String key : bools) {
            if (params.containsKey(key)) {
                room.settings.put(key, Boolean.parseBoolean(params.get(key)) || "1".equals(params.get(key)));
                changed.put(key);
            }
        }
        if (params.containsKey("is_follow")) {
            room.settings.put("is_follow", params.get("is_follow"));
            changed.put("is_follow");
        }
        if (changed.length() > 0) {
            room.settingSeq++;
        }
        return changed;
    }

    /** Sets a user's mic state; publishing also records the stream. */
    synchronized void mic(Room room, String userId, int status, String streamId) {
        User user = find(room, userId);
        user.status = status;
        user.upmai = status == 3;
        if (status == 1) {
            user.requestTime = System.currentTimeMillis();
        }
        if (streamId != null) {
            user.streamId = streamId;
            user.uid = user.aid + streamId;
        }
        if (status == 0) {
            room.streams.remove(user.streamId);
            user.streamId = "";
            user.uid = "";
        }
        room.usersSeq++;
    }

    /** Puts the earliest raised hands (1) on the mic (2) while fewer than max publish. */
    synchronized void serveHands(Room room, int max) {
        while (publishing(room) < max) {
            User next = null;
            for (User u : room.users.values()) {
                if (u.sockets > 0 && u.status == 1 && (next == null || u.requestTime < next.requestTime)) {
                    next = u;
                }
            }
            if (next == null) {
                return;
            }
            mic(room, next.id, 2, null);
        }
    }

    synchronized int publishing(Room room) {
        int n = 0;
        for (User u : room.users.values()) {
            if (u.sockets > 0 && u.status >= 2 && u.status != 4 && !"presenter".equals(u.role)) {
                n++;
            }
        }
        return n;
    }

    synchronized void online(Room room, User user, int platform, boolean up) {
        user.sockets += up ? 1 : -1;
        if (up) {
            user.platform = platform;
        } else if (user.sockets <= 0) {
            user.sockets = 0;
            room.users.remove(user.id);
            room.streams.values().removeIf(s -> user.id.equals(s.optString("userid")));
        }
        room.usersSeq++;
    }

    synchronized void startLive(Room room, boolean record) {
        if (!room.started) {
            room.started = true;
            room.record = record;
            room.startTime = System.currentTimeMillis();
            room.liveId = Long.toHexString(room.startTime).toUpperCase() + room.id;
        }
    }

    synchronized void stopLive(Room room) {
        room.started = false;
        room.streams.clear();
        // The next class starts with an empty board.
        room.pages.clear();
        room.pageLog.clear();
        room.animations.clear();
        room.draws.clear();
        room.domOps.clear();
        room.courseware.clear();
        for (User u : room.users.values()) {
            if (u.status != 0) {
                u.status = 0;
                u.streamId = "";
                u.upmai = false;
            }
        }
        room.usersSeq++;
    }

    synchronized JSONObject chat(Room room, User user, String msg) throws JSONException {
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        JSONObject out = new JSONObject().put("userid", user.id).put("username", user.name).put("userrole", user.role)
                .put("useravatar", "").put("isFilterChat", 0).put("msg", msg).put("time", time);
        int role = java.util.Arrays.asList(ROLES).indexOf(user.role);
        room.chat.add(new JSONObject().put("userId", user.id).put("userName", user.name).put("userRole", user.role)
                .put("userAvatar", "").put("role", 10 + Math.max(0, Math.min(role, 4))).put("content", msg)
                // History times are seconds from the live start that the join answer gives (0 before any).
                .put("time", String.valueOf((System.currentTimeMillis() - room.startTime) / 1000)));
        return out;
    }

    /** Word by word through the glossary; what it lacks stays as it is. */
    synchronized String translate(String text) {
        StringBuilder out = new StringBuilder();
        for (String word : text.split("\\b")) {
            out.append(glossary.optString(word.toLowerCase(), word));
        }
        return out.toString();
    }

    /** The answer sheet's result (vote_result): per option how many chose it, and their share of those who answered. */
    synchronized JSONObject voteResult(Room room, String voteId) throws JSONException {
        JSONObject vote = room.votes.get(voteId);
        if (vote == null) {
            throw new Fail(1010, "no vote " + voteId);
        }
        JSONObject answers = vote.getJSONObject("answers");
        int[] counts = new int[vote.getInt("voteCount")];
        for (Iterator<String> it = answers.keys(); it.hasNext(); ) {
            Object chosen = answers.get(it.next());
            JSONArray options = chosen instanceof JSONArray ? (JSONArray) chosen : new JSONArray().put(chosen);
            for (int i = 0; i < options.length(); i++) {
                counts[options.getInt(i)]++;
            }
        }
        JSONArray statistics = new JSONArray();
        for (int i = 0; i < counts.length; i++) {
            statistics.put(new JSONObject().put("option", i).put("count", counts[i]).put("percent",
                    answers.length() == 0 ? "0" : String.format(Locale.ROOT, "%.2f", 100.0 * counts[i] / answers.length())));
        }
        return new JSONObject().put("voteId", voteId).put("statistics", statistics)
                .put("correctOption", vote.has("correctOption") ? vote.getJSONArray("correctOption") : new JSONArray());
    }

    synchronized void reward(Room room, String action, String userId) {
        Map<String, Integer> map = "flower".equals(action) ? room.flowers : room.cups;
        map.merge(userId, 1, Integer::sum);
    }

    /** Keeps the newest page of each document and the logs of pages, animations and drawings. */
    synchronized void doc(Room room, String event, JSONObject message) throws JSONException {
        JSONObject value = message.optJSONObject("value");
        if (value == null) {
            return;
        }
        if ("page_change".equals(event)) {
            String docId = value.optString("docid");
            value.put("docId", docId).put("pageNum", value.optInt("page")).put("time", System.currentTimeMillis())
                    .put("docTotalPage", value.optInt("totalPage")).put("docName", value.optString("fileName"));
            room.pages.put(docId, value);
            room.pageLog.add(value);
        } else if ("animation_change".equals(event)) {
            room.animations.add(new JSONObject().put("docId", value.optString("docid")).put("pageNum", value.optInt("page"))
                    .put("step", value.optInt("step")).put("time", System.currentTimeMillis()));
        } else if ("draw".equals(event)) {
            JSONObject data = value.optJSONObject("data");
            if (data != null && data.optInt("type") == 0) {
                String docId = data.optString("docid");
                int page = data.optInt("page");
                room.draws.removeIf(d -> docId.equals(d.optJSONObject("value").optJSONObject("data").optString("docid"))
                        && page == d.optJSONObject("value").optJSONObject("data").optInt("page"));
            } else {
                room.draws.add(message);
            }
        }
    }

    /** A courseware item (IM hdb_operate): kept for the snapshot route; a clear empties it. */
    synchronized void courseware(Room room, JSONObject value) throws JSONException {
        String type = value.optString("type");
        if ("clear".equals(type) || "detail".equals(type)) {
            room.courseware.clear();
        }
        if ("delete".equals(type)) {
            JSONObject data = value.optJSONObject("data");
            JSONArray ids = data == null ? null : data.optJSONArray("pathIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                String id = ids.getString(i);
                room.courseware.removeIf(v -> v.optJSONObject("data") != null && id.equals(v.optJSONObject("data").optString("pathId")));
            }
        } else if (!"clear".equals(type)) {
            room.courseware.add(value);
        }
    }

    synchronized void keep(String path, String body) {
        try {
            received.add(new JSONObject().put("path", path).put("body", body).put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A refusal in the API's failure envelope. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
