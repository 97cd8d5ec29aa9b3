/*
 * Holds one snapshot of a stream's network figures as int fields, each with a getter and a setter.
 * Nothing is computed or checked here: each value is whatever its setter last received, and a
 * field never set reads 0.
 */
package com.bokecc.stream.bean;

/**
 * Network quality of a published or played stream.
 */
public class CCStreamQuality {
    /**
     * Upstream and downstream quality levels as the engine grades them.
     */
    private int txQuality;
    private int rxQuality;
    /**
     * Round-trip time in milliseconds.
     */
    private int rtt;
    /**
     * Upstream and downstream packet loss in percent.
     */
    private int pktLostRate;
    private int downLostRate;
    private int akbps;
    private int vkbps;
    private int fps;

    public int getTxQuality() {
        return txQuality;
    }

    /**
     * Stored as given; the grading scale is the reporting engine's.
     */
    public void setTxQuality(int txQuality) {
        this.txQuality = txQuality;
    }

    public int getRxQuality() {
        return rxQuality;
    }

    public void setRxQuality(int rxQuality) {
        this.rxQuality = rxQuality;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public int getPktLostRate() {
        return pktLostRate;
    }

    /**
     * No range check: a value outside 0 to 100 is kept as it is.
     */
    public void setPktLostRate(int pktLostRate) {
        this.pktLostRate = pktLostRate;
    }

    public int getDownLostRate() {
        return downLostRate;
    }

    public void setDownLostRate(int downLostRate) {
        this.downLostRate = downLostRate;
    }

    /**
     * Like every field here, read back unchanged from the last setter call.
     */
    public int getAkbps() {
        return akbps;
    }

    public void setAkbps(int akbps) {
        this.akbps = akbps;
    }

    public int getVkbps() {
        return vkbps;
    }

    public void setVkbps(int vkbps) {
        this.vkbps = vkbps;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }
}
