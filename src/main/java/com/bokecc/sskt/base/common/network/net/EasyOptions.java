/*
 * Holds the path, params and headers for one EasyOKHttp call; the only way to fill it is the
 * nested builder. On build, the builder copies the path and the two map references into a new
 * instance. The maps are stored as given, not copied, so later changes to them show in the built
 * options.
 */
package com.bokecc.sskt.base.common.network.net;

import java.util.Map;

/**
 * What one EasyOKHttp call sends: path under the base url, params and extra headers.
 */
public class EasyOptions {

    private String path;
    private Map<String, Object> params;
    private Map<String, String> header;

    private EasyOptions() {
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public static class OKHttpOptionsBuilder {
        private String path;
        private Map<String, Object> params;
        private Map<String, String> header;

        public OKHttpOptionsBuilder() {
        }

        public OKHttpOptionsBuilder path(String path) {
            this.path = path;
            return this;
        }

        public OKHttpOptionsBuilder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public OKHttpOptionsBuilder header(Map<String, String> header) {
            this.header = header;
            return this;
        }

        /**
         * Each build makes a new instance, so one builder can make several options.
         */
        public EasyOptions build() {
            EasyOptions options = new EasyOptions();
            options.path = path;
            options.params = params;
            options.header = header;
            return options;
        }
    }
}
