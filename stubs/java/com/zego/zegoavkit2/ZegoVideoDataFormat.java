// Stand-in for the platform-2 media engine's SDK: the size of a raw video frame.
package com.zego.zegoavkit2;

/**
 * Size of a raw video frame handed between the media player, the capture and the engine.
 */
public class ZegoVideoDataFormat {

    public int width;
    public int height;

    public ZegoVideoDataFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
