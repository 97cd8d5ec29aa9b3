/*
 * Holds the service addresses for document requests. The three derived list URLs are built from
 * HOST once, when the class is first initialised, so a later change to HOST does not change them.
 */
package com.bokecc.ccdocview;

public class Config {

    /**
     * 设置APP范围的根路径,Config.HOST 默认值为 https://ccapi.csslcloud.net/
     */
    public static String HOST = "https://ccapi.csslcloud.net/";

    /**
     * 获取点播文档信息接口
     */
    public final static String GET_DOC_HISTORY = "https://view.csslcloud.net/api/view/info";
    private static final String API = "api/";
    static final String ROOM_DOCS = "docs";
    static final String ROOM_DOC = "doc";
    static final String ROOM_DOC_DEL = "delete";

    /**
     * Evaluated once at class initialisation; HOST is not a compile-time constant, so this keeps
     * whatever value HOST had at that moment.
     */
    static final String ROOM_LIST_UNRELATE = HOST + API + "v1/serve/doc/unrelate";
    public final static String ROOM_DOC_LIST = HOST + API + "v1/serve/doc/auth/list";
    public final static String ROOM_VIDEO_LIST = HOST+ API + "v1/serve/video/onrelated";
}
