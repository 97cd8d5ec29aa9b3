// Stand-in for the media vendors' clouds: an in-process table of channels (rooms) and the streams
// published in each, shared by the stand-in engines (stub.agora, stub.trtc, com.zego.*). An engine
// that joins a channel hears of every stream already in it and of each one added or removed later,
// but not of its own; a host (a test, the stand-in server) announces other clients' streams with
// publish/unpublish and a null origin.
package stub.media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide table of media channels and their published streams.
 */
public final class MediaChannels {

    /**
     * What a joined engine hears about the streams of its channel.
     */
    public interface Member {

        void onStreamAdded(String userId, String streamId);

        void onStreamRemoved(String userId, String streamId);
    }

    /** channel -> stream id -> user id, in publish order */
    private static final Map<String, Map<String, String>> streams = new HashMap<>();
    private static final Map<String, List<Member>> members = new HashMap<>();

    private MediaChannels() {
    }

    /**
     * Adds the member to the channel and tells it at once of the streams already published there.
     */
    public static void join(String channel, Member member) {
        Map<String, String> existing;
        synchronized (MediaChannels.class) {
            List<Member> list = members.get(channel);
            if (list == null) {
                list = new ArrayList<>();
                members.put(channel, list);
            }
            if (!list.contains(member)) {
                list.add(member);
            }
            existing = new LinkedHashMap<>(channelStreams(channel));
        }
        for (Map.Entry<String, String> e : existing.entrySet()) {
            member.onStreamAdded(e.getValue(), e.getKey());
        }
    }

    public static synchronized void leave(String channel, Member member) {
        List<Member> list = members.get(channel);
        if (list != null) {
            list.remove(member);
        }
    }

    /**
     * Records the stream and tells every member of the channel but the origin (null: tell all).
     */
    public static void publish(String channel, String userId, String streamId, Member origin) {
        List<Member> targets;
        synchronized (MediaChannels.class) {
            channelStreams(channel).put(streamId, userId);
            targets = others(channel, origin);
        }
        for (Member m : targets) {
            m.onStreamAdded(userId, streamId);
        }
    }

    /**
     * Drops the stream and tells every member of the channel but the origin; an unknown stream id
     * is ignored.
     */
    public static void unpublish(String channel, String streamId, Member origin) {
        String userId;
        List<Member> targets;
        synchronized (MediaChannels.class) {
            userId = channelStreams(channel).remove(streamId);
            if (userId == null) {
                return;
            }
            targets = others(channel, origin);
        }
        for (Member m : targets) {
            m.onStreamRemoved(userId, streamId);
        }
    }

    public static synchronized boolean isPublished(String channel, String streamId) {
        return channelStreams(channel).containsKey(streamId);
    }

    private static Map<String, String> channelStreams(String channel) {
        Map<String, String> map = streams.get(channel);
        if (map == null) {
            map = new LinkedHashMap<>();
            streams.put(channel, map);
        }
        return map;
    }

    private static List<Member> others(String channel, Member origin) {
        List<Member> result = new ArrayList<>();
        List<Member> list = members.get(channel);
        if (list != null) {
            for (Member m : list) {
                if (m != origin) {
                    result.add(m);
                }
            }
        }
        return result;
    }
}
