/*
 * Describes one HTTP request: a URL, a GET or POST method, a POST body style (JSON or form) and a
 * parameter map. Instances are made only through the nested builder, whose build() rejects an
 * empty URL, or through clone(). The class itself exposes only getters.
 */
package com.bokecc.sskt.base.common.network.OkhttpNet;

import android.text.TextUtils;

import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.R;

import java.util.HashMap;
import java.util.Map;

public class OKHttpOptions {
    public final static int GET = 1;
    public final static int POST = 2;
    private String url;
    private int method = GET;
    private int postType = POST_JSON;
    private Map<String,Object> params;

    public static final int POST_JSON = 0;
    public static final int POST_FROM = 1;

    private OKHttpOptions(String url) {
        this.url = url;
    }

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

    /**
     * Copies url, method and postType, but both objects then refer to the same params map, so a
     * parameter added through one object's map appears in the other.
     */
    @Override
    public OKHttpOptions clone(){
        OKHttpOptions options = new OKHttpOptions(url);
        options.method = this.method;
        options.postType = this.postType;
        options.params = this.params;
        return options;
    }

    /**
     * Builder fields start at Java defaults: method and postType are 0 (0 equals POST_JSON) until
     * their setters are called.
     */
    public static class OKHttpOptionsBuilder {
        private String url;
        private int method;
        private int postType;
        private Map<String,Object> params;

        public OKHttpOptionsBuilder(){
        }

        public OKHttpOptionsBuilder url(String url){
            this.url = url;
            return this;
        }

        public OKHttpOptionsBuilder method(int method){
            this.method = method;
            return this;
        }

        /**
         * Creates the HashMap on first use, checking for null again inside a lock on the builder
         * so that only one map is created. The String value is stored as an Object.
         */
        public OKHttpOptionsBuilder param(String key,String value){
            if(params == null){
                synchronized (this){
                    if(params == null){
                        params = new HashMap<>();
                    }
                }
            }
            params.put(key,value);
            return this;
        }

        /**
         * If no map exists yet, adopts the caller's map itself rather than copying it, so later
         * param() calls write into that map. Otherwise it merges the entries, and incoming keys
         * overwrite existing ones.
         */
        public OKHttpOptionsBuilder params(Map<String,Object> params){
            if(this.params == null) {
                this.params = params;
            } else {
                this.params.putAll(params);
            }
            return this;
        }

        public OKHttpOptionsBuilder postType(int postType){
            this.postType = postType;
            return this;
        }

        /**
         * A null or empty URL throws a NullPointerException carrying a message from resources. The
         * other fields are copied as they are, including a null params map.
         */
        public OKHttpOptions build(){
            if(TextUtils.isEmpty(url)){
                throw new NullPointerException(Tools.getString(R.string.cc_error_url_no_init));
            }
            OKHttpOptions options = new OKHttpOptions(url);
            options.method = this.method;
            options.postType = this.postType;
            options.params = this.params;
            return options;
        }
    }
}
