package com.bokecc.sskt.base.common.util;

/**
 * Connection statistics of a subscribed stream (deprecated API result).
 */
public class ConnectionStatsWrapper {
}
