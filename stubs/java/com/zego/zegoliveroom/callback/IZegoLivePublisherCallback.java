// Stand-in for the platform-2 media engine's SDK: the publish-state events of ZegoLiveRoom.
package com.zego.zegoliveroom.callback;

/**
 * Publish state of a stream started with ZegoLiveRoom.startPublishing/startPublishing2.
 */
public interface IZegoLivePublisherCallback {

    /**
     * @param stateCode 0 when the stream is published, an error code otherwise
     */
    void onPublishStateUpdate(int stateCode, String streamID);
}
