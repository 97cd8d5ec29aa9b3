// Stand-in for the platform-2 media engine's SDK: the play-state events of ZegoLiveRoom.
package com.zego.zegoliveroom.callback;

/**
 * Play state of a remote stream started with ZegoLiveRoom.startPlayingStream.
 */
public interface IZegoLivePlayerCallback {

    /**
     * @param stateCode 0 when the stream plays, an error code otherwise
     */
    void onPlayStateUpdate(int stateCode, String streamID);
}
