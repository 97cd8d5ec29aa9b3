// Stand-in for the platform-1 RTC engine's SDK: the engine events AgoraLiveManager listens to.
package stub.agora;

/**
 * Events the stand-in RtcEngine delivers on the main thread.
 */
public interface IRtcEngineEventHandler {

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    /**
     * A remote broadcaster's stream is in the channel (uid is its stream id as a number).
     */
    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    /**
     * The local client's role changed; CLIENT_ROLE_BROADCASTER means its stream is published.
     */
    void onClientRoleChanged(int oldRole, int newRole);
}
