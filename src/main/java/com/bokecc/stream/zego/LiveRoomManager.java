package com.bokecc.stream.zego;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * Process-wide holder of the platform-2 engine, one ZegoLiveRoom set up by init.
 */
public class LiveRoomManager {

    private static LiveRoomManager instance;

    private ZegoLiveRoom liveRoom;

    private LiveRoomManager() {
    }

    public static LiveRoomManager getInstance() {
        synchronized (LiveRoomManager.class) {
            if (instance == null) {
                instance = new LiveRoomManager();
            }
        }
        return instance;
    }

    /**
     * Sets the user and token and starts the SDK; an engine already set up is released first.
     *
     * @return false when the SDK refuses the app id or sign
     */
    public boolean init(long appId, String appSign, String userId, String token) {
        // Releasing first means repeated init calls never leave two engines alive.
        release();
        // The user id serves as both the user id and the user name.
        ZegoLiveRoom.setUser(userId, userId);
        ZegoLiveRoom.setCustomToken(token);
        // liveRoom stays set even when initSDK returns false, so getLiveRoom is non-null after a
        // failed init until release.
        liveRoom = new ZegoLiveRoom();
        return liveRoom.initSDK(appId, appSign);
    }

    public ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }

    /**
     * Publishes a stream on a publish channel with its extra info set first, so that the room sees
     * both together.
     */
    public void startPublishing2(String streamId, String title, int flag, String extraInfo, int channelIndex) {
        liveRoom.setPublishStreamExtraInfo(extraInfo, channelIndex);
        liveRoom.startPublishing2(streamId, title, flag, channelIndex);
    }

    public void release() {
        if (liveRoom != null) {
            // Nulling the field makes release safe to repeat. Afterwards getLiveRoom returns null.
            liveRoom.unInitSDK();
            liveRoom = null;
        }
    }
}
