/*
 * Supplies the engine with capture devices that own no camera: starting a device hands its client
 * to the shared VideoDataSink and stopping it clears the client, so frames pushed into the sink
 * reach the engine only while a device runs.
 */
package com.bokecc.stream.zego.player;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

/**
 * Makes the capture devices the engine publishes from, each feeding from the VideoDataSink.
 */
class VideoCaptureFactory extends ZegoVideoCaptureFactory {

    private final VideoDataSink sink;

    VideoCaptureFactory(VideoDataSink sink) {
        this.sink = sink;
    }

    @Override
    public ZegoVideoCaptureDevice create(String deviceId) {
        return new ZegoVideoCaptureDevice() {
            @Override
            public void allocateAndStart(Client client) {
                sink.setClient(client);
            }

            @Override
            public void stopAndDeAllocate() {
                sink.setClient(null);
            }
        };
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice device) {
        // Stopping the device here clears the sink's client, so frames stop reaching the engine.
        device.stopAndDeAllocate();
    }
}
