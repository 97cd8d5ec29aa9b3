// Stand-in for the platform-2 media engine's SDK: the external-capture switch of each publish
// channel.
package com.zego.zegoavkit2;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds, per publish channel, the factory whose video source replaces the camera.
 */
public final class ZegoExternalVideoCapture {

    private static final Map<Integer, ZegoVideoCaptureFactory> factories = new HashMap<>();

    private ZegoExternalVideoCapture() {
    }

    /**
     * A null factory turns external capture off for the channel.
     */
    public static synchronized void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channelIndex) {
        if (factory == null) {
            factories.remove(channelIndex);
        } else {
            factories.put(channelIndex, factory);
        }
    }

    public static synchronized ZegoVideoCaptureFactory getVideoCaptureFactory(int channelIndex) {
        return factories.get(channelIndex);
    }
}
