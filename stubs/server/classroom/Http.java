package classroom;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the classroom's HTTP API, its document, upload, IM, reward, report and log
 * servers: one router keyed by path (every host name reaches it), HTTPS on 443 and HTTP on 80,
 * parameters from the query string and form or JSON bodies, any method. Answers use each
 * request class's envelope (protocol.md 2.2).
 */
class Http {
    interface Route {
        Object answer(Req r) throws Exception;
    }

    /** One request: method, path, merged parameters, body. */
    static class Req {
        String method, path, body, contentType;
        byte[] bytes;
        final Map<String, String> params = new LinkedHashMap<>();
        com.sun.net.httpserver.Headers headers;

        String p(String... names) {
            for (String name : names) {
                String v = params.get(name);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return null;
        }
    }

    /** A raw answer with its content type. */
    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final State state;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpsServer https;
    private final HttpServer http;

    Http(State state, Path jks) throws Exception {
        this.state = state;
        routes();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(jks)) {
            keys.load(in, Server.PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, Server.PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(Server.HOST, 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress(Server.HOST, 80), 64);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", this::exchange);
            s.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stand-in-http");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    void stop() {
        https.stop(0);
        http.stop(0);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Req r = new Req();
        int status = 200;
        Object answer;
        try {
            r.method = ex.getRequestMethod();
            r.headers = ex.getRequestHeaders();
            r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (r.path.length() > 1 && r.path.endsWith("/")) {
                r.path = r.path.substring(0, r.path.length() - 1);
            }
            form(r.params, ex.getRequestURI().getRawQuery());
            r.bytes = ex.getRequestBody().readAllBytes();
            r.body = new String(r.bytes, StandardCharsets.UTF_8);
            r.contentType = String.valueOf(r.headers.getFirst("Content-Type"));
            if (r.contentType.contains("json") && r.body.trim().startsWith("{")) {
                JSONObject json = new JSONObject(r.body);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    r.params.put(key, String.valueOf(json.get(key)));
                }
            } else if (r.contentType.contains("x-www-form-urlencoded")) {
                form(r.params, r.body);
            }
            Route route = routes.get(r.path);
            if (route == null && r.path.startsWith("/image/")) {
                route = this::pageImage;
            } else if (route == null && r.path.startsWith("/oss/")) {
                route = this::ossFile;
            } else if (route == null && r.path.startsWith("/media/")) {
                route = this::mediaFile;
            } else if (route == null && r.path.startsWith("/console/")) {
                route = this::console;
            }
            if (route == null) {
                status = 404;
                answer = fail(404, "no route " + r.path);
            } else {
                answer = route.answer(r);
            }
        } catch (State.Fail e) {
            answer = fail(e.code, e.getMessage());
        } catch (Exception e) {
            System.out.println("[server] http " + r.path + ": " + e);
            status = 500;
            answer = fail(500, String.valueOf(e));
        }
        Raw raw = answer instanceof Raw ? (Raw) answer
                : new Raw("application/json; charset=utf-8", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.bytes);
        }
    }

    private static void form(Map<String, String> params, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- envelopes ----

    static String ok(Object data) throws Exception {
        return new JSONObject().put("result", "OK").put("data", data == null ? new JSONObject() : data).toString();
    }

    static String fail(int code, String message) {
        try {
            return new JSONObject().put("result", "FAIL").put("error", new JSONObject().put("code", code).put("message", message)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private State.Room room(Req r) {
        return state.room(r.p("roomid", "roomId", "room_id", "live_roomid"));
    }

    private void route(Route route, String... paths) {
        for (String path : paths) {
            routes.put(path, route);
        }
    }

    /** Keeps a log, report or crash upload; a 200 with the API's success envelope. */
    private Object keep(Req r) throws Exception {
        state.keep(r.path, r.body.isEmpty() ? new JSONObject(r.params).toString() : r.body);
        System.out.println("[server] kept " + r.path + " (" + r.body.length() + " bytes)");
        return ok(new JSONObject());
    }

    // ---- the routes ----

    private void routes() {
        // Regions and login.
        route(r -> new JSONObject().put("result", "OK").put("area_code", "main").put("loc", "main")
                .put("data", regions()).toString(), "/api/dispatch");
        route(r -> new JSONObject().put("abroad", 0).put("data", regions()).toString(), "/api/detect");
        route(r -> {
            State.Session s = state.login(r.p("roomid"), r.p("userid"), r.p("role"), r.p("name"), r.params.get("password"));
            System.out.println("[server] login " + s.userId + " as " + s.role + " into " + s.roomId);
            return ok(new JSONObject().put("sessionid", s.id));
        }, "/api/room/auth", "/api/v1/serve/room/login");
        route(r -> {
            State.Session s = state.session(r.p("sessionid"));
            return ok(state.join(s, r.p("isp"), Server.PUSH_URL, Server.DOC_URL, Server.MQTT_HOST));
        }, "/api/room/join");
        route(r -> {
            state.logout(r.p("sessionid"));
            return ok(null);
        }, "/api/user/logout");
        route(r -> {
            State.Room room = room(r);
            synchronized (state) {
                JSONObject config = new JSONObject(room.config.toString())
                        .put("group_status", room.groups.optInt("groupStatus", room.config.optInt("group_status")));
                JSONObject dice = room.dice.optJSONObject("status");
                if (dice != null) {
                    config.put("interactive_info", new JSONObject().put("dice_activity_id", dice.optString("activityId"))
                            .put("dice_activity_status", dice.optInt("status")));
                }
                // A room with a set length ends that long after its class started (after now before).
                JSONObject over = config.optJSONObject("count_class_over");
                if (over != null) {
                    over.put("end_time", (room.started ? room.startTime : System.currentTimeMillis())
                            + room.data.optLong("class_minutes") * 60_000);
                }
                return ok(config);
            }
        }, "/cloudclass-core-api/api/room/config");
        route(r -> {
            State.Room room = null;
            String classNo = r.p("classNo");
            for (State.Room each : state.rooms.values()) {
                if (classNo != null && classNo.equals(String.valueOf(each.data.optInt("class_no")))) {
                    room = each;
                }
            }
            room = room != null ? room : room(r);
            return ok(new JSONObject().put("roomId", room.id).put("name", room.data.optString("name"))
                    .put("desc", room.data.optString("desc")).put("classNo", room.data.optInt("class_no"))
                    .put("platform", room.data.optInt("platform")).put("template", room.data.optInt("template"))
                    .put("class_type", room.data.optInt("class_type")));
        }, "/cloudclass-core-api/api/room/desc", "/api/room/room_desc");
        route(r -> r.params.containsKey("errorCode") ? keep(r) : ok(state.context(room(r))),
                "/cloudclass-core-api/api/room/room_context");
        route(r -> {
            State.Room room = room(r);
            String url = "rtmp://push.classroom-cloud.example/live/" + room.id + "-" + room.liveId;
            return ok(new JSONObject().put("rtmp", url).put("rts", url.replace("rtmp://", "artc://")).put("liveId", room.liveId));
        }, "/cloudclass-core-api/api/room/play", "/api/v1/serve/rtmp/play");
        route(r -> ok(new JSONObject().put("code", 10).put("version", r.p("version"))),
                "/cloudclass-core-api/api/common/app_version/check");

        // Live, streams, record.
        route(r -> {
            State.Room room = room(r);
            return ok(new JSONObject().put("started", room.started).put("liveid", room.liveId).put("start_time", room.startTime));
        }, "/api/live/stat");
        route(r -> {
            State.Room room = room(r);
            boolean was = room.started;
            state.startLive(room, "1".equals(r.p("isrecord")));
            if (!was) {
                System.out.println("[server] class started in " + room.id + " (" + room.liveId + ")");
                Server.push.toRoom(room.id, "publish_stream", Push.json("liveId", room.liveId, "time", room.startTime), null);
                Server.usersChanged(room);
            }
            return ok(new JSONObject().put("liveId", room.liveId));
        }, "/api/live/start", "/api/live/switch_start");
        route(r -> {
            State.Room room = room(r);
            boolean was = room.started;
            state.stopLive(room);
            if (was) {
                Server.push.toRoom(room.id, "end_stream", Push.json("liveId", room.liveId), null);
                Server.usersChanged(room);
            }
            return ok(null);
        }, "/api/live/stop", "/api/live/switch_stop");
        route(r -> {
            State.Room room = room(r);
            synchronized (state) {
                room.record = r.path.endsWith("start") || r.path.endsWith("resume");
            }
            return ok(new JSONObject().put("record", room.record));
        }, "/api/record/start", "/api/record/end", "/api/record/pause", "/api/record/resume");
        route(r -> {
            State.Room room = room(r);
            String streamId = r.p("streamid", "stream_id");
            synchronized (state) {
                room.streams.put(streamId, new JSONObject(r.params));
                State.User user = state.find(room, r.p("userid"));
                user.streamId = streamId;
                user.uid = user.aid + streamId;
                room.usersSeq++;
            }
            Server.usersChanged(room);
            return ok(null);
        }, "/api/atlas/stream/added");
        route(r -> {
            State.Room room = room(r);
            synchronized (state) {
                String streamId = r.p("streamid", "stream_id");
                if (streamId != null) {
                    room.streams.remove(streamId);
                } else {
                    room.streams.values().removeIf(s -> s.optString("userid").equals(r.p("userid")));
                }
                State.User user = room.users.get(r.p("userid"));
                if (user != null && (streamId == null || streamId.equals(user.streamId))) {
                    user.streamId = "";
                }
                room.usersSeq++;
            }
            Server.usersChanged(room);
            return ok(null);
        }, "/api/atlas/stream/remove", "/api/atlas/stream/break");
        route(r -> {
            room(r);
            return ok(new JSONObject().put("streamid", r.p("streamid", "stream_id")));
        }, "/api/atlas/stream/subscribe", "/api/atlas/stream/unsubscribe", "/api/atlas/stream/replace", "/api/atlas/stream/mix");

        // The mic.
        route(r -> mic(r, r.p("userid"), 1), "/api/user/speak/request");
        route(r -> mic(r, r.p("userid"), 0), "/api/user/speak/cancel", "/api/user/speak/down", "/api/user/assist/down",
                "/api/user/presenter/down");
        route(r -> mic(r, r.p("talker", "userid"), 4), "/api/user/speak/invite");
        route(r -> mic(r, r.p("talker", "userid"), 2), "/api/user/speak/certain", "/api/user/speak/accept");
        route(r -> mic(r, r.p("userid"), 5), "/api/user/speak/prespeak");
        route(r -> r.params.containsKey("errorCode") ? keep(r) : mic(r, r.p("userid"), "1".equals(r.p("published")) ? 3 : 0),
                "/api/user/speak/result", "/api/user/assist/result");
        route(r -> {
            State.Room room = room(r);
            synchronized (state) {
                state.find(room, r.p("userid")).custom = Integer.parseInt(r.p("status"));
                room.usersSeq++;
            }
            Server.usersChanged(room);
            return ok(null);
        }, "/api/user/speak/device", "/api/user/speak/patch");
        // The audio check before a user turns their own mic on or off; the change itself comes
        // next, over the user's push socket.
        route(r -> {
            room(r);
            return ok(null);
        }, "/api/user/audio/switch");
        route(r -> {
            State.Room room = room(r);
            String type = r.p("changeType");
            JSONObject out = state.setUserSetting(room, r.p("userId"), "device".equals(type) || type == null ? "device_status" : type,
                    r.p("changeValue"), null);
            Server.push.toRoom(room.id, "switch_user_settings", out.toString(), null);
            return ok(null);
        }, "/cloudclass-core-api/api/user/switch_user_setting/change");
        route(r -> {
            State.Room room = room(r);
            JSONArray changed = state.setRoomSettings(room, r.params);
            if (changed.length() > 0) {
                Server.push.toRoom(room.id, "switch_settings", new JSONObject().put("changed", changed)
                        .put("room", state.roomJson(room)).put("settingSeq", room.settingSeq).toString(), null);
                Server.notice(room);
            }
            return ok(state.roomJson(room));
        }, "/own/api/room/update");

        // Chat, uploads, documents, media.
        route(this::history, "/api/view/info");
        route(r -> {
            State.Room room = room(r);
            String policy = Base64.getEncoder().encodeToString(new JSONObject().put("room", room.id)
                    .put("expire", System.currentTimeMillis() + 3600_000).toString().getBytes(StandardCharsets.UTF_8));
            return ok(new JSONObject().put("accessid", "stand-in").put("callback", "").put("dir", "chatimg/" + room.id + "/")
                    .put("expire", String.valueOf(System.currentTimeMillis() / 1000 + 3600)).put("host", Server.DOC_URL + "/oss")
                    .put("policy", policy).put("signature", State.sign(policy)));
        }, "/api/oss/token", "/api/v1/serve/oss/token");
        route(this::ossUpload, "/oss");
        route(r -> {
            State.Room room = room(r);
            String docId = "U" + State.sign(room.id + r.p("doc_name") + System.nanoTime()).substring(0, 12);
            synchronized (state) {
                room.docs.put(docId, new JSONObject().put("id", docId).put("name", r.p("doc_name")).put("roomId", room.id)
                        .put("size", Long.parseLong(r.p("doc_size") == null ? "0" : r.p("doc_size"))).put("pageSize", 1)
                        .put("status", 0).put("useSDK", 0).put("mode", 0).put("md5", ""));
            }
            return ok(new JSONObject().put("upload_url", Server.DOC_URL + "/upload?room_id=" + room.id + "&doc_id=" + docId).put("doc_id", docId));
        }, "/api/v1/serve/doc/add");
        route(r -> {
            State.Room room = room(r);
            synchronized (state) {
                JSONObject doc = room.docs.get(r.p("doc_id"));
                if (doc == null) {
                    throw new State.Fail(1007, "no document " + r.p("doc_id"));
                }
                byte[] file = filePart(r);
                doc.put("status", 1).put("md5", State.sign(new String(file, StandardCharsets.ISO_8859_1))).put("size", file.length);
            }
            return ok(null);
        }, "/upload");
        route(r -> docs(r, false), "/servlet/docs");
        route(r -> docs(r, true), "/api/v1/serve/doc/auth/list");
        route(r -> {
            State.Room room = room(r);
            synchronized (state) {
                if (room.docs.remove(r.p("doc_id")) == null) {
                    return new JSONObject().put("result", "FAIL").put("errorMsg", "no document " + r.p("doc_id")).toString();
                }
            }
            return new JSONObject().put("result", "OK").toString();
        }, "/api/v1/serve/doc/unrelate");
        route(r -> {
            State.Room room = room(r);
            JSONArray videos = room.data.optJSONArray("videos");
            List<JSONObject> all = new ArrayList<>();
            for (int i = 0; videos != null && i < videos.length(); i++) {
                all.add(videos.getJSONObject(i));
            }
            return page(r, all, "title").toString();
        }, "/api/v1/serve/video/onrelated");
        route(r -> {
            State.Room room = room(r);
            JSONObject doc = room.docs.get(r.p("docid"));
            if (doc == null) {
                return new JSONObject().put("result", "FAIL").put("errorMsg", "no document " + r.p("docid")).toString();
            }
            return new JSONObject().put("result", doc.optInt("status") == 1 ? "OK" : "CONVERT").put("picDomain", Server.DOC_URL)
                    .put("doc", doc).toString();
        }, "/servlet/doc");
        route(r -> {
            for (State.Room room : state.rooms.values()) {
                for (JSONObject doc : room.docs.values()) {
                    JSONArray serials = doc.optJSONArray("pageSerials");
                    for (int i = 0; serials != null && i < serials.length(); i++) {
                        if (serials.getString(i).equals(r.p("pageSerial"))) {
                            return ok(dotInfo(doc, i));
                        }
                    }
                }
            }
            throw new State.Fail(1007, "no page " + r.p("pageSerial"));
        }, "/cloudclass-core-api/api/document/queryDocInfo");
        route(r -> {
            // The practice sheet's page that the pen's page serial names, and the user's strokes on it.
            JSONObject out = new JSONObject();
            JSONArray strokes = new JSONArray();
            synchronized (state) {
                for (State.Room room : state.rooms.values()) {
                    for (JSONObject doc : room.docs.values()) {
                        JSONArray serials = doc.optJSONArray("pageSerials");
                        for (int i = 0; serials != null && i < serials.length(); i++) {
                            if (!serials.getString(i).equals(r.p("pageSerial"))) {
                                continue;
                            }
                            out.put("dotInfo", dotInfo(doc, i));
                            for (JSONObject stroke : room.practice) {
                                JSONObject data = stroke.getJSONObject("value").getJSONObject("data");
                                if (stroke.optString("ownerUserId").equals(r.p("userId")) && data.optString("docid").equals(doc.getString("id"))
                                        && data.optInt("page") == i + 1) {
                                    strokes.put(data);
                                }
                            }
                        }
                    }
                }
            }
            return ok(out.put("list", strokes));
        }, "/cloudclass-core-api/api/user/draw/practice/drawing_info");
        route(r -> {
            if (video(r.p("video_id", "videoId")) == null) {
                throw new State.Fail(404, "no media " + r.p("video_id", "videoId"));
            }
            JSONObject out = new JSONObject().put("app_playurl", Server.DOC_URL + "/media/" + r.p("video_id", "videoId") + ".mp4")
                    .put("media_type", r.p("media_type"));
            return ok(out);
        }, "/api/v1/serve/video/playurl");
        route(r -> {
            State.Room room = room(r);
            String kind = "2".equals(r.p("media_type")) ? "audio" : "video";
            synchronized (state) {
                // status 0 closes the media; while it is open, play and pause on the push socket
                // (Push, avMedia) keep whether it plays.
                JSONObject was = room.media.optJSONObject(kind);
                if ("0".equals(r.p("status"))) {
                    room.media.remove(kind);
                } else {
                    room.media.put(kind, new JSONObject().put("src", r.p("src")).put("filename", r.p("filename"))
                            .put("mediaid", r.p("mediaid")).put("status", was != null ? was.optString("status") : String.valueOf(r.p("status")))
                            .put("current_time", r.p("current_time")).put("time", r.p("time"))
                            .put("insertMediaType", Integer.parseInt(r.p("insertMediaType") == null ? "0" : r.p("insertMediaType"))));
                }
            }
            return ok(room.media);
        }, "/api/v1/serve/insert_media");
        route(r -> {
            State.Room room = room(r);
            JSONObject message = new JSONObject(r.p("message"));
            synchronized (state) {
                room.domOps.add(message);
            }
            Server.push.toRoom(room.id, "dom_operate_message", message.toString(), null);
            return ok(null);
        }, "/cloudclass-core-api/api/common/send_makeup_msg");
        route(r -> {
            State.Room room = room(r);
            JSONArray infos = new JSONArray(r.p("docInfos") == null ? "[]" : r.p("docInfos"));
            JSONArray out = new JSONArray();
            synchronized (state) {
                for (int i = 0; i < infos.length(); i++) {
                    JSONObject page = room.pages.get(infos.getJSONObject(i).optString("docId"));
                    if (page != null) {
                        out.put(page);
                    }
                }
            }
            return out.toString();
        }, "/v1/page-change/newest");
        route(r -> {
            State.Room room = room(r);
            synchronized (state) {
                // The class's window operations in order (data); a document opens on its newest page.
                JSONArray ops = new JSONArray();
                for (JSONObject op : room.domOps) {
                    JSONObject value = op.optJSONObject("value");
                    JSONObject data = value == null ? null : value.optJSONObject("data");
                    JSONObject property = data == null ? null : data.optJSONObject("property");
                    JSONObject page = property == null || !"add".equals(value.optString("operation")) ? null : room.pages.get(property.optString("docid"));
                    if (page != null) {
                        op = new JSONObject(op.toString());
                        op.getJSONObject("value").getJSONObject("data").getJSONObject("property").put("page", page.optInt("page")).put("url", page.optString("url"));
                    }
                    ops.put(op);
                }
                return new JSONObject().put("result", "OK").put("docs", new JSONArray(room.pages.values()))
                        .put("data", ops).put("media", room.media).toString();
            }
        }, "/api/documents/live/infos");
        route(r -> {
            State.Room room = room(r);
            JSONArray snapshots = new JSONArray();
            synchronized (state) {
                for (JSONObject value : room.courseware) {
                    snapshots.put(new JSONObject().put("value", value));
                }
            }
            return new JSONObject().put("status", 0).put("data", new JSONObject().put("snapshots", snapshots)).toString();
        }, "/api/interact/snapshot");
        route(r -> {
            State.Room room = room(r);
            JSONArray items = new JSONArray();
            JSONArray materials = room.data.optJSONArray("courseware");
            for (int i = 0; materials != null && i < materials.length(); i++) {
                if (materials.getJSONObject(i).optString("id").equals(r.p("material_id"))) {
                    items = materials.getJSONObject(i).getJSONArray("items");
                }
            }
            return new JSONObject().put("status", 0).put("data", new JSONObject().put("value", items)).toString();
        }, "/api/interact/detail");

        // Rewards, groups, tools.
        route(r -> {
            State.Room room = room(r);
            synchronized (state) {
                return ok(new JSONObject().put("total_cup", new JSONObject(room.cups)).put("total_flower", new JSONObject(room.flowers)));
            }
        }, "/backend/live/reward");
        route(r -> {
            State.Room room = room(r);
            JSONArray rewards = new JSONArray();
            synchronized (state) {
                State.User sender = room.users.get(r.p("send_user_id"));
                for (State.User u : room.users.values()) {
                    if (u.sockets > 0 && "talker".equals(u.role)) {
                        state.reward(room, "cup", u.id);
                        rewards.put(new JSONObject().put("id", u.id).put("uid", u.id).put("uname", u.name)
                                .put("sender", sender == null ? r.p("send_user_id") : sender.name));
                    }
                }
            }
            Server.push.toRoom(room.id, "reward_everyone", new JSONObject().put("data", rewards).toString(), null);
            return ok(new JSONObject().put("count", rewards.length()));
        }, "/cloudclass-core-api/api/user/interactive/oneClickCup");
        route(r -> {
            State.Room room = room(r);
            synchronized (state) {
                return ok(new JSONObject().put("groupType", room.groups.optInt("groupType"))
                        .put("groupStatus", room.groups.optInt("groupStatus")).put("groups", room.groups.optJSONArray("groups") == null
                                ? new JSONArray() : room.groups.getJSONArray("groups")));
            }
        }, "/cloudclass-core-api/api/room/group/infos");
        route(r -> {
            State.Room room = room(r);
            JSONArray groups = new JSONArray(r.p("groups") == null ? "[]" : r.p("groups"));
            for (int i = 0; i < groups.length(); i++) {
                groups.getJSONObject(i).put("groupName", String.valueOf(groups.getJSONObject(i).get("groupName")));
            }
            synchronized (state) {
                room.groups = new JSONObject().put("groupType", Integer.parseInt(r.p("groupType")))
                        .put("groupStatus", Integer.parseInt(r.p("groupStatus"))).put("groups", groups);
            }
            Server.push.toRoom(room.id, "room_group", Push.json("status", room.groups.getInt("groupStatus")), null);
            return ok(room.groups);
        }, "/cloudclass-core-api/api/room/group/save");
        route(r -> {
            State.Room room = room(r);
            Server.push.toRoom(room.id, "raise_hands", Push.json("hand_user_id", r.p("hand_user_id"),
                    "hand_user_name", r.p("hand_user_name"), "type", r.p("type")), null);
            return ok(null);
        }, "/cloudclass-core-api/api/user/interactive/raiseHand");
        route(r -> ok(new JSONObject().put("token", state.token(state.session(r.p("sessionId")).roomId, r.p("accountId")))),
                "/cloudclass-core-api/api/interactive/token");
        route(r -> {
            // The roll call of that id, or the latest one its publisher started.
            JSONObject call = null;
            synchronized (state) {
                for (State.Room room : state.rooms.values()) {
                    for (JSONObject each : room.rollcalls.values()) {
                        if (r.p("rollcallId").equals(each.optString("rollcallId")) || r.p("rollcallId").equals(each.optString("publisherId"))) {
                            call = each;
                        }
                    }
                }
                if (call == null) {
                    throw new State.Fail(1008, "no roll call " + r.p("rollcallId"));
                }
                JSONObject called = call.getJSONObject("called");
                JSONObject answered = call.getJSONObject("answered");
                JSONArray missing = new JSONArray();
                for (Iterator<String> it = called.keys(); it.hasNext(); ) {
                    String id = it.next();
                    if (!answered.has(id)) {
                        missing.put(new JSONObject().put("userName", called.getString(id)));
                    }
                }
                int n = called.length();
                return ok(new JSONObject().put("rollcallCount", n).put("realRollcallCount", answered.length())
                        .put("notRollCallCount", missing.length()).put("notRollCallList", missing)
                        .put("rollcallRate", n == 0 ? "0" : String.format("%.2f", 100.0 * answered.length() / n)));
            }
        }, "/cloudclass-core-api/api/user/rollcalls/get");
        route(this::speakRotate, "/cloudclass-core-api/api/room/speak/rotate");
        route(r -> {
            State.Room room = room(r);
            boolean lock = "1".equals(r.p("lock"));
            synchronized (state) {
                state.find(room, r.p("userId")).lock = lock;
                room.usersSeq++;
            }
            Server.push.toRoom(room.id, "speak_lock", new JSONObject().put("id", r.p("userId")).put("lock", lock).toString(), null);
            Server.usersChanged(room);
            return ok(null);
        }, "/cloudclass-core-api/api/room/speak/rotate/lock");
        route(r -> {
            String[] owner = tokenOwner(r);
            State.Room room = state.room(owner[0]);
            JSONObject roll;
            synchronized (state) {
                State.User user = room.users.get(owner[1]);
                roll = new JSONObject().put("userId", owner[1]).put("userName", user == null ? owner[1] : user.name)
                        .put("dicePoint", Integer.parseInt(r.p("dicePoint"))).put("groupId", r.p("groupId")).put("type", r.p("type"));
                JSONObject rolls = room.dice.has("rolls") ? room.dice.getJSONObject("rolls") : new JSONObject();
                room.dice.put("rolls", rolls.append(r.p("activityId"), roll));
            }
            Server.push.toRoom(room.id, "dice_result", new JSONObject().put("dicePoint", roll.getInt("dicePoint"))
                    .put("userName", roll.getString("userName")).toString(), null);
            return ok(roll);
        }, "/cloudclass-core-api/api/interactive/dice/result/upload");
        route(r -> {
            State.Room room = state.room(tokenOwner(r)[0]);
            synchronized (state) {
                JSONObject status = room.dice.optJSONObject("status");
                JSONArray rolls = room.dice.has("rolls") ? room.dice.getJSONObject("rolls").optJSONArray(r.p("activityId")) : null;
                JSONArray newestFirst = new JSONArray();
                for (int i = rolls == null ? -1 : rolls.length() - 1; i >= 0; i--) {
                    newestFirst.put(rolls.get(i));
                }
                return ok(new JSONObject().put("diceType", status == null ? 1 : status.optInt("type", 1)).put("list", newestFirst));
            }
        }, "/cloudclass-core-api/api/interactive/dice/result/list");
        route(r -> {
            State.Room room = room(r);
            JSONArray users = new JSONArray();
            JSONObject counts = new JSONObject().put("l", 0).put("m", 0).put("h", 0);
            synchronized (state) {
                for (State.User u : room.users.values()) {
                    if (u.sockets > 0 && u.role.matches("au[lmh]")) {
                        users.put(new JSONObject().put("i", u.id).put("n", u.name).put("r", u.role).put("p", u.platform)
                                .put("s", new JSONObject().put("chat", u.setting.optBoolean("allow_chat", true))));
                        String k = u.role.substring(2);
                        counts.put(k, counts.getInt(k) + 1);
                    }
                }
            }
            return ok(new JSONObject().put("l", users).put("n", counts));
        }, "/cloudclass-core-api/api/user/audiences");
        route(r -> ok(new JSONObject().put("source", r.p("source")).put("target", r.p("target"))
                .put("sourceText", r.p("sourceText")).put("targetText", state.translate(r.p("sourceText")))), "/openapi/text/translate");
        route(r -> ok(new JSONObject().put("token", State.sign("agora:" + r.p("roomid") + ":" + r.p("uid")))),
                "/api/v1/serve/room/ago/token");

        // IM, MQTT token.
        route(r -> {
            State.Room room = room(r);
            String token = state.token(room.id, r.p("account_id"));
            return new JSONObject().put("status", 0).put("data", new JSONObject().put("mqtt_server", Server.MQTT_HOST)
                    .put("token", new JSONObject().put("to_backend", "to_backend").put("to_frontend", "to_frontend")
                            .put("username", r.p("account_id")).put("password", token)).put("im_token", token)).toString();
        }, "/api/basic/mqtt/token");
        route(r -> {
            String[] owner = imOwner(r);
            return ok(new JSONObject().put("master", Server.IM_ADDRESS).put("backup", Server.IM_ADDRESS).put("groupId", owner[0]));
        }, "/api/v1/w/im-url");
        route(r -> {
            State.Room room = state.room(imOwner(r)[0]);
            JSONArray out = new JSONArray();
            synchronized (state) {
                for (JSONObject m : room.imMessages) {
                    if (r.p("liveId") == null || r.p("liveId").equals(m.optString("liveId"))) {
                        out.put(m);
                    }
                }
            }
            return ok(out);
        }, "/api/v1/w/message");

        // Logs, reports, crashes.
        route(this::keep, "/api/log/report", "/api/crash/report", "/api/ppt/report", "/api/basicinfo", "/api/log/upload");
        route(r -> ok(new JSONObject().put("uploadUrl", "https://logger-data.classroom-cloud.example/api/log/upload?business="
                + r.p("business"))), "/api/log/upload/ticket");

        // Pages the app's web views load.
        route(r -> page("Privacy policy", "<p>This stand-in classroom keeps what you send only in memory.</p>"),
                "/common-user/ClassPrivacyPolicy.html");
        // The whiteboard page: shows a document page's picture and tells the app (window.android)
        // when the page, a picture or a whiteboard has loaded. The start's host does the same
        // where no script runs.
        route(r -> page("Whiteboard", "<div id=board><img id=page></div><script>var img=document.getElementById('page');"
                        + "window.pageChange=function(d){var v=d.value;if(v.docid=='WhiteBorad'){img.removeAttribute('src');"
                        + "android.dpwhiteBoardComplete(0,0);return;}img.onload=function(){android.dpImageLoadComplete(v.page,v.totalPage);};"
                        + "img.onerror=function(){android.dpImageLoadError(v.url);};img.src=v.url;};"
                        + "window.animationChange=function(d){android.animationSliderChange(d.value.step);};"
                        + "window.setDocCss=function(css){document.getElementById('board').style.cssText=css;};"
                        + "window.mediaHandle=function(){};window.sendEvent=function(){};"
                        + "window.onload=function(){android.dpLoadComplete();};</script>"), "/dp.html");
    }

    private static Raw page(String title, String body) {
        return new Raw("text/html; charset=utf-8", ("<!doctype html><html><head><meta charset=utf-8><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static JSONArray regions() throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("area_code", "main").put("loc", "main").put("domain", "api-main.example").put("is_abroad", 0)
                        .put("level", 1).put("id", 1).put("loc_short", "main").put("loc_en", "Main").put("detect_url", "https://api-main.example/api/detect"))
                .put(new JSONObject().put("area_code", "asia").put("loc", "asia").put("domain", "api-asia.example").put("is_abroad", 1)
                        .put("level", 1).put("id", 2).put("loc_short", "asia").put("loc_en", "Asia").put("detect_url", "https://api-asia.example/api/detect"));
    }

    /** Sets a user's mic state, then tells the room. */
    private Object mic(Req r, String userId, int status) throws Exception {
        State.Room room = room(r);
        synchronized (state) {
            int max = room.settings.optInt("max_streams", 6);
            if ((status == 2 || status == 3) && state.find(room, userId).status < 2 && state.publishing(room) >= max) {
                throw new State.Fail(1009, "the mic is full (" + max + ")");
            }
            state.mic(room, userId, status, r.p("streamid"));
            // Free (2) and automatic (3) rooms take the raised hands onto the mic while seats are
            // free; in a named room (1) the teacher accepts them.
            if (room.settings.optInt("classtype") != 1) {
                state.serveHands(room, max);
            }
        }
        Server.usersChanged(room);
        return ok(null);
    }

    /** The room and account of an interactive token (the dice). */
    private String[] tokenOwner(Req r) {
        synchronized (state) {
            String[] owner = r.p("token") == null ? null : state.tokens.get(r.p("token"));
            if (owner == null) {
                throw new State.Fail(401, "unknown token");
            }
            return owner;
        }
    }

    /** A message of the teacher's web console, /console/EVENT?roomid=ID[&userid=ONE] with the JSON payload as the body. */
    private Object console(Req r) throws Exception {
        if ("/console/screen_share".equals(r.path)) {
            // The desktop client shares its user's screen (status 1) or stops: a stream of kind 1.
            JSONObject in = new JSONObject(r.body);
            Server.push.media.console(room(r).id, in.getString("userid"), in.getString("userid") + "-1-0", in.optInt("status") == 1);
            return ok(null);
        }
        Server.push.console(room(r).id, r.path.substring("/console/".length()), r.body, r.p("userid"));
        return ok(null);
    }

    /**
     * The mic rotation (type 1 starts it, every `second` seconds, 0 stops it, 3 asks): the room
     * hears speak_rotate on a start or stop; the answer is its status and period.
     */
    private Object speakRotate(Req r) throws Exception {
        State.Room room = room(r);
        int type = Integer.parseInt(r.p("type"));
        synchronized (state) {
            if (type == 1 || type == 0) {
                if (room.rotation != null) {
                    room.rotation.cancel(false);
                }
                room.rotation = null;
                room.rotate = new JSONObject().put("status", type);
                if (type == 1) {
                    int second = Integer.parseInt(r.p("second"));
                    room.rotate.put("second", second);
                    room.rotation = Server.push.later.scheduleAtFixedRate(() -> rotate(room), 0, second, TimeUnit.SECONDS);
                }
            }
        }
        if (type == 1 || type == 0) {
            Server.push.toRoom(room.id, "speak_rotate", Push.json("status", type), null);
        }
        return ok(room.rotate);
    }

    /** The next online student takes the mic from the one the rotation put on before, who leaves it unless locked. */
    private void rotate(State.Room room) {
        try {
            rotateOnce(room);
        } catch (JSONException e) {
            System.out.println("[server] rotation in " + room.id + ": " + e);
        }
        Server.usersChanged(room);
    }

    private void rotateOnce(State.Room room) throws JSONException {
        synchronized (state) {
            List<State.User> talkers = new ArrayList<>();
            for (State.User u : room.users.values()) {
                if (u.sockets > 0 && "talker".equals(u.role)) {
                    talkers.add(u);
                }
            }
            if (talkers.isEmpty()) {
                return;
            }
            State.User last = room.users.get(room.rotate.optString("userId"));
            State.User next = talkers.get((talkers.indexOf(last) + 1) % talkers.size());
            if (last != null && last != next && !last.lock && last.status != 0) {
                state.mic(room, last.id, 0, null);
            }
            if (next.status < 2) {
                state.mic(room, next.id, 2, null);
            }
            room.rotate.put("userId", next.id);
        }
    }

    private String[] imOwner(Req r) {
        String auth = r.headers.getFirst("Authorization");
        String token = auth == null ? null : auth.replaceFirst("^Bearer ", "");
        synchronized (state) {
            String[] owner = token == null ? null : state.tokens.get(token);
            if (owner == null) {
                throw new State.Fail(401, "unknown IM token");
            }
            return owner;
        }
    }

    /** Chat and document history share this path: one answer holds both. */
    private Object history(Req r) throws Exception {
        State.Room room = state.rooms.get(r.p("roomid"));
        if (room == null) {
            return new JSONObject().put("success", false).put("msg", "room " + r.p("roomid") + " does not exist").toString();
        }
        synchronized (state) {
            // A drawing's data goes as JSON text, as the players read it.
            JSONArray draws = new JSONArray();
            for (JSONObject draw : room.draws) {
                draws.put(new JSONObject().put("data", draw.getJSONObject("value").getJSONObject("data").toString()).put("time", draw.opt("time")));
            }
            JSONObject meta = new JSONObject().put("chatLog", new JSONArray(room.chat)).put("pageChange", new JSONArray(room.pageLog))
                    .put("animation", new JSONArray(room.animations)).put("draw", draws);
            return new JSONObject().put("success", true).put("datas", new JSONObject().put("meta", meta)).toString();
        }
    }

    private Object docs(Req r, boolean list) throws Exception {
        State.Room room = room(r);
        List<JSONObject> done = new ArrayList<>();
        JSONArray undone = new JSONArray();
        synchronized (state) {
            for (JSONObject doc : room.docs.values()) {
                if (doc.optInt("status") == 1) {
                    done.add(new JSONObject(doc.toString()).put("picDomain", Server.DOC_URL));
                } else {
                    undone.put(doc);
                }
            }
        }
        JSONObject out = list ? page(r, done, "name") : new JSONObject().put("result", "OK").put("docs", new JSONArray(done));
        return out.put("picDomain", Server.DOC_URL).put("undoneDocs", undone).toString();
    }

    /**
     * One page of a library list (page from 1, lines a page): rows whose key holds the searched
     * doc_name, in the order kept (the oldest first) for order=ASC, else the newest first.
     */
    private static JSONObject page(Req r, List<JSONObject> rows, String key) throws Exception {
        String name = r.p("doc_name");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows) {
            if (name == null || row.optString(key).toLowerCase().contains(name.toLowerCase())) {
                found.add(row);
            }
        }
        if (!"ASC".equals(r.p("order"))) {
            Collections.reverse(found);
        }
        int lines = Integer.parseInt(r.p("lines") == null ? "50" : r.p("lines"));
        int page = Integer.parseInt(r.p("page") == null ? "1" : r.p("page"));
        int from = Math.min((page - 1) * lines, found.size());
        return new JSONObject().put("result", "OK").put("current", page).put("pages", (found.size() + lines - 1) / lines)
                .put("total", found.size()).put("docs", new JSONArray(found.subList(from, Math.min(from + lines, found.size()))));
    }

    private static JSONObject dotInfo(JSONObject doc, int page) throws Exception {
        return new JSONObject().put("docId", doc.getString("id")).put("docName", doc.optString("name")).put("dotWidth", 5600)
                .put("dotHeight", 7920).put("pageSerial", doc.getJSONArray("pageSerials").getString(page)).put("pageIndex", page + 1)
                .put("totalPage", doc.optInt("pageSize")).put("url", Server.DOC_URL + "/image/" + doc.optString("roomId") + "/"
                        + doc.getString("id") + "/" + page + ".jpg").put("picDomain", Server.DOC_URL);
    }

    /** A document page (from 0) as the converter would give it: a picture with the document's name and page. */
    private Object pageImage(Req r) throws Exception {
        String[] part = r.path.split("/");
        State.Room room = state.room(part.length > 2 ? part[2] : null);
        JSONObject doc = part.length > 4 ? room.docs.get(part[3]) : null;
        int page = part.length > 4 ? Integer.parseInt(part[4].replace(".jpg", "")) : 0;
        if (doc == null || page < 0 || page >= doc.optInt("pageSize")) {
            throw new State.Fail(404, "no page " + r.path);
        }
        BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 360);
        g.setColor(Color.DARK_GRAY);
        g.drawString(doc.optString("name") + "  " + (page + 1) + " / " + doc.optInt("pageSize"), 40, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return new Raw("image/jpeg", out.toByteArray());
    }

    /**
     * A media file of a room's library (/media/ID.mp4), as its placeholder: what the stand-in
     * player reads instead of decoding, its duration in ms and video size.
     */
    private Object mediaFile(Req r) throws Exception {
        JSONObject video = video(r.path.substring("/media/".length()).replaceAll("\\.[^.]*$", ""));
        if (video == null) {
            throw new State.Fail(404, "no media " + r.path);
        }
        boolean audio = video.optInt("mediaType") == 2;
        return new JSONObject().put("duration", video.optLong("duration") * 1000)
                .put("width", audio ? 0 : 640).put("height", audio ? 0 : 360).toString();
    }

    /** The library's audio or video of that id, in whichever room lists it, or null. */
    private JSONObject video(String id) throws Exception {
        for (State.Room room : state.rooms.values()) {
            JSONArray videos = room.data.optJSONArray("videos");
            for (int i = 0; videos != null && i < videos.length(); i++) {
                if (videos.getJSONObject(i).optString("id").equals(id)) {
                    return videos.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /**
     * A chat picture upload: a form with the token's policy and signature, the key it is kept
     * under (the token's dir and a name) and the file, which is then served at the url answered.
     */
    private Object ossUpload(Req r) throws Exception {
        byte[] file = filePart(r);
        String key = r.p("key");
        if (key == null || !State.sign(String.valueOf(r.p("policy"))).equals(r.p("signature"))) {
            throw new State.Fail(403, "the upload's key, policy or signature is wrong");
        }
        synchronized (state) {
            uploads.put(key, file);
        }
        return ok(new JSONObject().put("url", Server.DOC_URL + "/oss/" + key).put("key", key).put("size", file.length));
    }

    /**
     * The bytes of a multipart body's file part, its other fields going to the parameters; the
     * whole body when it is not multipart.
     */
    static byte[] filePart(Req r) {
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) {
            return r.bytes;
        }
        byte[] file = r.bytes;
        String text = new String(r.bytes, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + r.contentType.substring(b + 9).replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            if (head <= 0) {
                continue;
            }
            byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            String name = part.substring(part.indexOf("name=\"") + 6);
            if (part.substring(0, head).contains("filename=")) {
                file = content;
            } else {
                r.params.put(name.substring(0, name.indexOf('"')), new String(content, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private Object ossFile(Req r) {
        byte[] bytes;
        synchronized (state) {
            bytes = uploads.get(r.path.substring("/oss/".length()));
        }
        if (bytes == null) {
            throw new State.Fail(404, "no file " + r.path);
        }
        return new Raw("application/octet-stream", bytes);
    }
}
