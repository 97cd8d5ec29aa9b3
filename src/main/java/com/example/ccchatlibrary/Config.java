/*
 * Holds endpoint paths that ChatService appends to the client's domain or base URL.
 */
package com.example.ccchatlibrary;

@Deprecated
class Config {

    private static final String API = "api/";
    private static final String ROOM = "room/";
    private static String HOST = "https://ccapi.csslcloud.net/";
    static final String PIC_TOKEN = API + "oss/token";
    static final String ROOM_SETTING = "own/api/room/update";

}
