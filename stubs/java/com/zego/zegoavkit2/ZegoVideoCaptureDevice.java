// Stand-in for the platform-2 media engine's SDK: an external video source the engine publishes.
package com.zego.zegoavkit2;

/**
 * An external video source: the engine starts it when a stream of its channel is published and
 * receives its frames through the Client.
 */
public abstract class ZegoVideoCaptureDevice {

    /**
     * The engine side that takes the captured frames.
     */
    public interface Client {

        void onByteBufferFrameCaptured(byte[] data, int size, ZegoVideoDataFormat format, long referenceTimeMs);
    }

    public abstract void allocateAndStart(Client client);

    public abstract void stopAndDeAllocate();
}
