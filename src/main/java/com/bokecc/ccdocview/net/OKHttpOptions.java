/*
 * Describes an HTTP call as a URL, a method, a post body type and a parameter map, and is built
 * through a nested builder. build rejects an empty URL, and both build and clone hand over the
 * params map by reference, not by copy.
 */
package com.bokecc.ccdocview.net;

import android.text.TextUtils;

import com.bokecc.common.utils.Tools;
import com.example.ccdoclibrary.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装好对应的参数进行网络请求
 */
public class OKHttpOptions {

    public static final int GET = 1;
    public static final int POST = 2;
    /**
     * POST_JSON and POST_FROM are postType values; POST_FROM equals GET numerically, so method and
     * postType must never be compared with each other.
     */
    public static final int POST_JSON = 0;
    public static final int POST_FROM = 1;

    private String url;
    private int method = GET;
    private int postType = POST_JSON;
    private Map<String, Object> params;

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public int getPostType() {
        return postType;
    }

    private OKHttpOptions(String url) {
        this.url = url;
    }

    @Override
    public OKHttpOptions clone() {
        OKHttpOptions options = new OKHttpOptions(this.url);
        options.method = this.method;
        options.postType = this.postType;
        // Shallow copy: the clone shares the same params map, so a change made through either one
        // shows in both.
        options.params = this.params;
        return options;
    }

    public static class OKHttpOptionsBuilder {
        private String url;
        /**
         * Builder ints start at 0, so building without method() gives method 0, not the GET set by
         * the outer field initializer; the same holds for postType, which gets 0, POST_JSON.
         */
        private int method;
        private int postType;
        private Map<String, Object> params;

        public OKHttpOptionsBuilder url(String url) {
            this.url = url;
            return this;
        }

        public OKHttpOptionsBuilder method(int method) {
            this.method = method;
            return this;
        }

        /**
         * The HashMap is made on the first call; later calls add to it, and a repeated key
         * replaces the earlier value.
         */
        public OKHttpOptionsBuilder param(String key, String value) {
            if (params == null) {
                synchronized (this) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                }
            }
            params.put(key, value);
            return this;
        }

        public OKHttpOptionsBuilder params(Map<String, Object> params) {
            if (this.params == null) {
                // Adopts the caller's map itself when none exists yet, so later param() calls
                // write into the caller's map; a null argument here would make later putAll or put
                // calls throw.
                this.params = params;
            } else {
                this.params.putAll(params);
            }
            return this;
        }

        public OKHttpOptionsBuilder postType(int postType) {
            this.postType = postType;
            return this;
        }

        public OKHttpOptions build() {
            if (TextUtils.isEmpty(url)) {
                // A null or empty URL throws NullPointerException carrying a message read from a
                // string resource.
                throw new NullPointerException(Tools.getString(R.string.cc_doc_build_exception));
            }
            OKHttpOptions options = new OKHttpOptions(url);
            options.method = this.method;
            options.postType = this.postType;
            options.params = this.params;
            return options;
        }
    }

}
