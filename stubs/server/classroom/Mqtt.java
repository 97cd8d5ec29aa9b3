package classroom;

import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Properties;

/**
 * Stands in for the classroom's MQTT broker: TLS on 8883 with the stand-in certificate, anonymous
 * clients. It acknowledges the client's token upload to $SYS/uploadToken, keeps who subscribes to
 * each room's topic yunclass/<roomId> and what clients publish, and publishes the room's notices.
 */
class Mqtt {
    private static final String TOPIC = "yunclass/";
    private final State state;
    private final io.moquette.broker.Server broker = new io.moquette.broker.Server();

    Mqtt(State state, int port, Path jks) throws Exception {
        this.state = state;
        Properties p = new Properties();
        p.setProperty("host", Server.HOST);
        p.setProperty("port", "disabled");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("ssl_port", String.valueOf(port));
        p.setProperty("jks_path", jks.toAbsolutePath().toString());
        p.setProperty("key_store_password", Server.PASSWORD);
        p.setProperty("key_manager_password", Server.PASSWORD);
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.mqtt.message_size", "1048576");
        broker.startServer(new MemoryConfig(p), Collections.singletonList(new Watcher()));
    }

    void stop() {
        broker.stopServer();
    }

    /** Publishes a notice on the room's topic. */
    void publish(String roomId, JSONObject notice) {
        byte[] bytes = notice.toString().getBytes(StandardCharsets.UTF_8);
        broker.internalPublish(MqttMessageBuilders.publish().topicName(TOPIC + roomId).qos(MqttQoS.AT_MOST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(bytes)).build(), "stand-in-server");
    }

    private State.Room room(String topic) {
        return topic != null && topic.startsWith(TOPIC) ? state.rooms.get(topic.substring(TOPIC.length())) : null;
    }

    private void forget(String clientId) {
        synchronized (state) {
            for (State.Room room : state.rooms.values()) {
                room.mqttSubscribers.remove(clientId);
            }
        }
    }

    private class Watcher extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "stand-in";
        }

        @Override
        public void onConnect(InterceptConnectMessage msg) {
            System.out.println("[server] mqtt " + msg.getClientID() + " connected");
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            try {
                String payload = msg.getPayload().toString(StandardCharsets.UTF_8);
                synchronized (state) {
                    state.mqttPublished.add(new JSONObject().put("clientId", msg.getClientID())
                            .put("topic", msg.getTopicName()).put("payload", payload));
                }
            } catch (Exception e) {
                System.out.println("[server] mqtt: " + e);
            } finally {
                super.onPublish(msg);
            }
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage msg) {
            State.Room room = room(msg.getTopicFilter());
            if (room != null) {
                synchronized (state) {
                    if (!room.mqttSubscribers.contains(msg.getClientID())) {
                        room.mqttSubscribers.add(msg.getClientID());
                    }
                }
            }
        }

        @Override
        public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
            State.Room room = room(msg.getTopicFilter());
            if (room != null) {
                synchronized (state) {
                    room.mqttSubscribers.remove(msg.getClientID());
                }
            }
        }

        @Override
        public void onDisconnect(InterceptDisconnectMessage msg) {
            forget(msg.getClientID());
        }

        @Override
        public void onConnectionLost(InterceptConnectionLostMessage msg) {
            forget(msg.getClientID());
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            System.out.println("[server] mqtt: " + error);
        }
    }
}
