/*
 * Shared MQTT constants: broker scheme, room topic prefix, and one client id fixed at class load.
 */
package com.bokecc.sskt.base.mqtt;

import com.bokecc.common.utils.Tools;

public final class MqttConfig {
    static final String broker = "ssl://";
    static final String client_Id = "GID_yunclass@@@Android"+"_"+System.currentTimeMillis() + Tools.getRandom(6);
    static final String topic = "yunclass/";
}
