// Stand-in for the platform-2 media engine's SDK: makes the external video sources of a channel.
package com.zego.zegoavkit2;

/**
 * Makes the external video source the engine uses for a publish channel.
 */
public abstract class ZegoVideoCaptureFactory {

    public abstract ZegoVideoCaptureDevice create(String deviceId);

    public abstract void destroy(ZegoVideoCaptureDevice device);
}
