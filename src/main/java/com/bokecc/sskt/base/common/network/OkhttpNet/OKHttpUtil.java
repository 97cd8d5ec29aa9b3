/*
 * Runs one HTTP request described by OKHttpOptions on a shared OkHttp client and reports the
 * outcome on the main thread through a Handler on the main Looper. The client is created lazily
 * with 10-second connect, read and write timeouts. accessNetwork builds either a GET with a query
 * string or a POST with a form or JSON body from the options' params, then enqueues it. On
 * OkHttp's worker thread it reads the whole body and closes the response, and only then posts the
 * result to the listener.
 */
package com.bokecc.sskt.base.common.network.OkhttpNet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bokecc.ccdocview.net.OKHttpStatusListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs the requests that OKHttpOptions describe and answers on the main thread.
 */
public class OKHttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;
    private static Handler handler;

    private OKHttpUtil() {
    }

    /**
     * The method is synchronized and checks for null, so concurrent first calls create only one
     * client and one handler; later calls return at once.
     */
    public static synchronized void init() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * GET sends the params as a query string; POST as JSON or as a form, as the options' post type
     * says. The listener hears the body of a successful answer, else the HTTP code or -1.
     */
    public static void accessNetwork(Context context, OKHttpOptions options, final OKHttpStatusListener listener) {
        // Called on every request, so no separate setup step is needed before the first one.
        init();
        Map<String, Object> params = options.getParams();
        Request.Builder builder = new Request.Builder();
        // Any method other than POST is sent as a GET.
        if (options.getMethod() == OKHttpOptions.POST) {
            builder.url(options.getUrl());
            if (options.getPostType() == OKHttpOptions.POST_FROM) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        // Values become strings through String.valueOf, so a null value is sent as
                        // the text "null".
                        form.add(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                builder.post(form.build());
            } else {
                // With no params the body is the empty JSON object "{}".
                builder.post(RequestBody.create(JSON, params == null ? "{}" : new JSONObject(params).toString()));
            }
        } else {
            // HttpUrl.get throws IllegalArgumentException for a url it cannot parse, before
            // anything is enqueued.
            HttpUrl.Builder url = HttpUrl.get(options.getUrl()).newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            builder.url(url.build());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(-1, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                try {
                    // The body is read in full here, on the worker thread, because the response is
                    // closed before the result is posted to the main thread.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    // A failed body read is reported like a transport failure, with code -1 and
                    // the exception's message.
                    onFailure(call, e);
                    return;
                }
                // isSuccessful covers codes 200 to 299; any other code goes to onFailed with the
                // HTTP code and the body text as the message.
                final boolean successful = response.isSuccessful();
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (successful) {
                            listener.onSuccessed(body);
                        } else {
                            listener.onFailed(code, body);
                        }
                    }
                });
            }
        });
    }
}
