package com.bokecc.stream.zego.player;

import android.os.SystemClock;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoDataFormat;

/**
 * Passes the media player's frames to the engine's capture client while a capture device runs.
 */
class VideoDataSink {

    private ZegoVideoCaptureDevice.Client client;

    /**
     * Shares the lock with onVideoData, so once setClient(null) returns, no frame reaches the old
     * client.
     */
    synchronized void setClient(ZegoVideoCaptureDevice.Client client) {
        this.client = client;
    }

    synchronized void onVideoData(byte[] data, int dataLength, ZegoVideoDataFormat format) {
        if (client != null) {
            // Timestamped with elapsedRealtime, milliseconds since boot, which never goes
            // backwards.
            client.onByteBufferFrameCaptured(data, dataLength, format, SystemClock.elapsedRealtime());
        }
    }
}
