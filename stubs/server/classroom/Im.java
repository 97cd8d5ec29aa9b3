package classroom;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the IM socket.io server (the courseware whiteboard and the smart pen): a client
 * connects with ?userId=&token= (the im_token of the MQTT-token route, which ties it to a room).
 * "default" messages are acknowledged with {"success":true} and sent on as their eventName to
 * the room (or toUserIdList); "general" messages go on as (envelope, payload).
 */
class Im {
    private final State state;
    private final SocketIOServer server;
    /** Connected clients: id -> {room id, user id}. */
    private final Map<UUID, String[]> clients = new ConcurrentHashMap<>();

    Im(State state, int port, Path jks) throws Exception {
        this.state = state;
        Configuration config = new Configuration();
        config.setHostname(Server.HOST);
        config.setPort(port);
        config.setKeyStore(new ByteArrayInputStream(Files.readAllBytes(jks)));
        config.setKeyStorePassword(Server.PASSWORD);
        config.setKeyStoreFormat("JKS");
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(this::connect);
        server.addDisconnectListener(client -> {
            String[] who = clients.remove(client.getSessionId());
            if (who != null) {
                synchronized (state) {
                    state.room(who[0]).imUsers.remove(who[1]);
                }
            }
        });
        server.addEventListener("default", String.class, (client, data, ack) -> {
            boolean ok = message(client, data);
            if (ack.isAckRequested()) {
                ack.sendAckData(new JSONObject().put("success", ok).toString());
            }
        });
        server.addMultiTypeEventListener("general", (client, args, ack) -> general(client, args), String.class, String.class);
        server.start();
    }

    void stop() {
        server.stop();
    }

    private void connect(SocketIOClient client) {
        String token = client.getHandshakeData().getSingleUrlParam("token");
        String userId = client.getHandshakeData().getSingleUrlParam("userId");
        String[] owner;
        synchronized (state) {
            owner = token == null ? null : state.tokens.get(token);
        }
        if (owner == null || userId == null) {
            System.out.println("[server] im: refused token " + token);
            client.disconnect();
            return;
        }
        clients.put(client.getSessionId(), new String[]{owner[0], userId});
        synchronized (state) {
            state.room(owner[0]).imUsers.add(userId);
        }
    }

    /** An acknowledged message: kept (courseware items for the snapshot route), then sent on. */
    private boolean message(SocketIOClient client, String text) {
        String[] who = clients.get(client.getSessionId());
        if (who == null) {
            return false;
        }
        try {
            JSONObject message = new JSONObject(text);
            String eventName = message.getString("eventName");
            State.Room room = state.room(who[0]);
            JSONObject value = new JSONObject(message.optString("data", "{}")).optJSONObject("value");
            boolean courseware = "hdb_operate".equals(eventName) && value != null;
            synchronized (state) {
                room.imMessages.add(message);
                if (courseware) {
                    state.courseware(room, value);
                }
            }
            send(client, who[0], message.optJSONArray("toUserIdList"), eventName, text);
            if (courseware) {
                // The room hears a courseware item over MQTT too (its sender skips its own).
                Server.mqtt.publish(room.id, new JSONObject().put("type", value.optString("type")).put("data", value.opt("data")));
            }
            return true;
        } catch (Exception e) {
            System.out.println("[server] im: message refused: " + e);
            return false;
        }
    }

    private void general(SocketIOClient client, MultiTypeArgs args) {
        String[] who = clients.get(client.getSessionId());
        if (who == null || args.size() < 2) {
            return;
        }
        try {
            String envelope = args.get(0);
            String payload = args.get(1);
            JSONObject env = new JSONObject(envelope);
            String eventName = env.getString("eventName");
            if (eventName.startsWith("dice_")) {
                synchronized (state) {
                    state.room(who[0]).dice.put(eventName.substring(5), new JSONObject(payload));
                }
            } else if ("bluetooth_draw".equals(eventName)) {
                // A smart-pen stroke on a practice sheet, kept for the sheet's history.
                synchronized (state) {
                    state.room(who[0]).practice.add(new JSONObject(payload).put("toUserIdList", env.optJSONArray("toUserIdList")));
                }
            }
            JSONArray to = env.optJSONArray("toUserIdList");
            send(client, who[0], to != null && to.length() > 0 ? to : null, eventName, envelope, payload);
        } catch (Exception e) {
            System.out.println("[server] im: general refused: " + e);
        }
    }

    /** To the room's other IM clients, or only to the listed users. */
    private void send(SocketIOClient from, String roomId, JSONArray to, String event, Object... args) {
        for (SocketIOClient c : server.getAllClients()) {
            String[] who = clients.get(c.getSessionId());
            if (who == null || !who[0].equals(roomId) || c.getSessionId().equals(from.getSessionId())) {
                continue;
            }
            boolean listed = to == null || to.length() == 0;
            for (int i = 0; !listed && i < to.length(); i++) {
                listed = who[1].equals(to.optString(i));
            }
            if (listed) {
                c.sendEvent(event, args);
            }
        }
    }
}
