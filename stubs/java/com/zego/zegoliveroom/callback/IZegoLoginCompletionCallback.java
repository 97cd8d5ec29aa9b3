// Stand-in for the platform-2 media engine's SDK: the answer to ZegoLiveRoom.loginRoom.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/**
 * Answer to a room login, with the streams already in the room.
 */
public interface IZegoLoginCompletionCallback {

    /**
     * @param errorCode 0 on success
     */
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streams);
}
