package com.bokecc.sskt.base.bean;

/**
 * Statistics of a published stream, handed to the stream-stats listener.
 */
public class CCPublicStream {
}
