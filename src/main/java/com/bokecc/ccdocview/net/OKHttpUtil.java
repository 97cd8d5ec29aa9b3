package com.bokecc.ccdocview.net;

import android.content.Context;

/**
 * Runs the document library's requests through the SDK's OkhttpNet client; answers arrive on the
 * main thread.
 */
public class OKHttpUtil {

    private OKHttpUtil() {
    }

    public static void init() {
        com.bokecc.sskt.base.common.network.OkhttpNet.OKHttpUtil.init();
    }

    /**
     * Copies the options into the SDK's own OKHttpOptions (same url, method, post type and params)
     * and runs them there.
     */
    public static void accessNetwork(Context context, OKHttpOptions options, OKHttpStatusListener listener) {
        // Only url, method, post type and params are copied; anything else takes the SDK builder's
        // defaults.
        com.bokecc.sskt.base.common.network.OkhttpNet.OKHttpOptions sdkOptions =
                new com.bokecc.sskt.base.common.network.OkhttpNet.OKHttpOptions.OKHttpOptionsBuilder()
                        .url(options.getUrl())
                        .method(options.getMethod())
                        .postType(options.getPostType())
                        .params(options.getParams())
                        .build();
        // The listener is handed over unchanged, so answers come as the SDK client delivers them.
        com.bokecc.sskt.base.common.network.OkhttpNet.OKHttpUtil.accessNetwork(context, sdkOptions, listener);
    }
}
