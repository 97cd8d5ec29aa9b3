/*
 * Builds GET calls to paths under one base url, on a client made with the builder's timeouts. Each
 * call gets the non-null params as query parameters, the options' headers and a shared token
 * header. The token is read when a call is created, so setting it changes only calls created
 * afterwards, not calls already prepared. Calls come back unsent as EasyCall objects.
 */
package com.bokecc.sskt.base.common.network.net;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Small OkHttp wrapper of AtlasService: calls to paths under one base url.
 */
public class EasyOKHttp {

    private final String baseUrl;
    private final OkHttpClient client;
    /**
     * volatile, so a token set on one thread is seen by calls created on another.
     */
    private volatile String token;

    private EasyOKHttp(Builder builder) {
        baseUrl = builder.baseUrl;
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Sent as the "token" header of every call created afterwards.
     */
    public void setOKHttpToken(String token) {
        this.token = token;
    }

    /**
     * Prepares a GET of base url + the options' path; name tags the request. Null params are
     * left out. Nothing is sent until EasyCall.enqueue.
     */
    public EasyCall createCall(String name, EasyOptions options) {
        // The path is appended to the base url as plain text, so the slash between them must come
        // from one of the two strings. HttpUrl.get throws IllegalArgumentException if the joined
        // url cannot be parsed.
        HttpUrl.Builder url = HttpUrl.get(baseUrl + options.getPath()).newBuilder();
        if (options.getParams() != null) {
            for (Map.Entry<String, Object> entry : options.getParams().entrySet()) {
                if (entry.getValue() != null) {
                    url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Request.Builder request = new Request.Builder().url(url.build()).tag(name).get();
        if (options.getHeader() != null) {
            for (Map.Entry<String, String> entry : options.getHeader().entrySet()) {
                // header() replaces any earlier value of the same name, so a "token" header in the
                // options is overwritten below whenever a token is set.
                request.header(entry.getKey(), entry.getValue());
            }
        }
        if (token != null) {
            request.header("token", token);
        }
        return new EasyCall(client.newCall(request.build()));
    }

    /**
     * Timeouts are in milliseconds; 10000 each unless set.
     */
    public static class Builder {
        private String baseUrl;
        private long connectTimeout = 10000;
        private long readTimeout = 10000;
        private long writeTimeout = 10000;

        public Builder() {
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder connectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder writeTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public EasyOKHttp build() {
            return new EasyOKHttp(this);
        }
    }
}
