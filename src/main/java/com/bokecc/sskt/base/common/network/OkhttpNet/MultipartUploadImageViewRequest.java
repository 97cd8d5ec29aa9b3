/*
 * Uploads one file with a multipart POST through CCBaseRequest.onPostFile, sending the caller's
 * string parameters with it, and passes the outcome to a CCRequestCallback. The anonymous listener
 * sets responseCode to 0 while parsing and returns the JSON object unchanged as the result. On
 * success the callback receives the result's text form; on failure it receives the code and
 * message.
 */
package com.bokecc.sskt.base.common.network.OkhttpNet;

import android.content.Context;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.R;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 以multipart方式上传文件
 */
public class MultipartUploadImageViewRequest extends CCBaseRequest {

    public MultipartUploadImageViewRequest(Context context, String url, File file, Map<String, String> params, final CCRequestCallback callback) {

        // The map holds exactly one entry: the file, keyed by its own name.
        Map<String, File> files = new HashMap<String, File>();
        files.put(file.getName(), file);
        // The raw Map cast passes the Map<String,String> on without a generic type check. The
        // final argument is a localized upload tip read from resources.
        onPostFile(url, (Map) params, files, new RequestListener() {
            @Override
            public Object onParserBody(JSONObject jsonObject) {
                responseCode = 0;
                return jsonObject;
            }

            @Override
            public void onRequestSuccess(Object o) {
                // The callback receives a String; when the result is a JSONObject, toString yields
                // its JSON text.
                callback.onSuccess(o.toString());
            }

            @Override
            public void onRequestFailed(int i, String s) {
                callback.onFailure(i, s);
            }

            @Override
            public boolean onHandleCode(int i, String s, Object o) {
                return false;
            }

            @Override
            public void onRequestCancel() {

            }
        }, Tools.getString(R.string.cc_upload_file_tip));
    }
}
