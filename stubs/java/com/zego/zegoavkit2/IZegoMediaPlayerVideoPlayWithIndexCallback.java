// Stand-in for the platform-2 media engine's SDK: the raw frames of a ZegoMediaPlayer.
package com.zego.zegoavkit2;

/**
 * Receives each video frame a ZegoMediaPlayer plays.
 */
public interface IZegoMediaPlayerVideoPlayWithIndexCallback {

    void onPlayVideoData(byte[] data, int dataLength, ZegoVideoDataFormat format, int playerIndex);
}
