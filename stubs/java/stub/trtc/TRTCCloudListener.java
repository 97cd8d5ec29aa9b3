// Stand-in for the platform-6/7/8 RTC engine's SDK: the engine events TrtcLiveManager listens to.
package stub.trtc;

/**
 * Events the stand-in TRTCCloud delivers on the main thread.
 */
public interface TRTCCloudListener {

    /**
     * @param result the time entering took in ms when positive, an error code when negative
     */
    void onEnterRoom(long result);

    void onExitRoom(int reason);

    /**
     * Answers switchRole; errCode 0 means the new role is in effect (an anchor's stream is
     * published).
     */
    void onSwitchRole(int errCode, String errMsg);

    /**
     * A remote anchor's stream is in the room; its stream id is its user id.
     */
    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);
}
