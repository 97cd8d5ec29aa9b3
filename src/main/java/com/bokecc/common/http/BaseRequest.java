package com.bokecc.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bokecc.common.http.listener.RequestListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the SDK's HTTP requests over OkHttp: parserTask runs off the main thread, finishTask on it.
 */
public abstract class BaseRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * One client for every request, so connections and threads are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Listener of the call in progress; onGet, onPost and onPostFile set it.
     */
    protected RequestListener requestListener;

    /**
     * Delivers finishTask and onRequestFailed on the main thread.
     */
    private final Handler mainHandler;

    public BaseRequest() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public BaseRequest(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Headers sent with every call of this request.
     */
    protected abstract Map<String, String> getRequestHeaders();

    /**
     * Runs on a worker thread with the body of a successful (2xx) answer and returns the object
     * handed to finishTask. An exception fails the request.
     */
    protected abstract Object parserTask(String responseString) throws Exception;

    /**
     * Runs on the main thread with what parserTask returned.
     */
    protected abstract void finishTask(Object responseObject);

    /**
     * GET with the params appended to the url as a query string; null values are left out.
     */
    protected void onGet(String url, Map<String, ?> params, RequestListener listener) {
        // Set first, so that a failure while building the request still reaches this listener. A
        // new call replaces the listener of an earlier one.
        requestListener = listener;
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed url. The catch below
            // reports it with code -1.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        // Example: {a=1, b=null} gives ?a=1. Values go through String.valueOf and
                        // are percent-encoded.
                        urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            send(new Request.Builder().url(urlBuilder.build()).get(), null);
        } catch (RuntimeException e) {
            postFailure(-1, e.getMessage());
        }
    }

    /**
     * POST with the params as a JSON object body, so nested maps, lists, JSONObject and JSONArray
     * values keep their structure.
     */
    protected void onPost(String url, Map<String, ?> params, RequestListener listener) {
        requestListener = listener;
        try {
            // A null map sends an empty object.
            String json = params == null ? "{}" : new JSONObject(params).toString();
            send(new Request.Builder().url(url).post(RequestBody.create(JSON, json)), null);
        } catch (RuntimeException e) {
            postFailure(-1, e.getMessage());
        }
    }

    /**
     * Multipart POST: each param becomes a form field, then each file a part named "file" whose
     * file name is its key in files. failMessage is what the listener hears when the upload
     * fails.
     */
    protected void onPostFile(String url, Map<String, ?> params, Map<String, File> files,
                              RequestListener listener, String failMessage) {
        requestListener = listener;
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            // files must not be null. A null map throws NullPointerException, which the catch
            // reports with failMessage.
            for (Map.Entry<String, File> entry : files.entrySet()) {
                String type = URLConnection.guessContentTypeFromName(entry.getKey());
                // The content type is guessed from the key's extension. A name with no known type
                // is sent as application/octet-stream.
                MediaType mediaType = type == null ? OCTET_STREAM : MediaType.parse(type);
                body.addFormDataPart("file", entry.getKey(), RequestBody.create(mediaType, entry.getValue()));
            }
            send(new Request.Builder().url(url).post(body.build()), failMessage);
        } catch (RuntimeException e) {
            // The exception's own message is replaced by failMessage, as for every other failure
            // of an upload.
            postFailure(-1, failMessage);
        }
    }

    private void send(Request.Builder builder, final String failMessage) {
        // Headers with null values are skipped, and header replaces an earlier value of the same
        // name.
        for (Map.Entry<String, String> header : getRequestHeaders().entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // enqueue runs the callbacks on OkHttp's threads, so parserTask never runs on the main
        // thread.
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(-1, failMessage != null ? failMessage : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // The body is read before the status check, so an error answer is consumed
                    // too. string also closes it.
                    body = response.body().string();
                } catch (IOException e) {
                    postFailure(-1, failMessage != null ? failMessage : e.getMessage());
                    return;
                }
                if (!response.isSuccessful()) {
                    // Example: 404 with message Not Found gives "HTTP 404 Not Found". trim drops
                    // the trailing space when the message is empty.
                    postFailure(response.code(), failMessage != null ? failMessage
                            : ("HTTP " + response.code() + " " + response.message()).trim());
                    return;
                }
                final Object result;
                try {
                    // A parse exception fails with code -1 and its own message, even when a
                    // failMessage was given.
                    result = parserTask(body);
                } catch (Exception e) {
                    postFailure(-1, e.getMessage());
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishTask(result);
                    }
                });
            }
        });
    }

    /**
     * Always posted, so the listener runs on the main thread, including for failures found on the
     * calling thread.
     */
    private void postFailure(final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                requestListener.onRequestFailed(code, msg);
            }
        });
    }
}
