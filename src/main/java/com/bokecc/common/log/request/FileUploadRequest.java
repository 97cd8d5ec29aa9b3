/*
 * Uploads one file as soon as it is constructed: a multipart POST with no form fields and one part
 * named "file", whose file name is fileName, sent to the ticket's upload address with no extra
 * headers. A 2xx answer passes its raw body to callback.onSuccess on the main thread. A network
 * failure, an unreadable body, or a non-2xx status reaches callback.onFailure with the fixed
 * message, and the code is -1 or the HTTP status. The callback is called without a null check, so
 * it must be set.
 */
package com.bokecc.common.log.request;

import com.bokecc.common.http.BaseRequest;
import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.common.log.CCLogRequestCallback;
import com.bokecc.common.log.model.XlogResult;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a log file to the address of an upload ticket.
 */
public class FileUploadRequest extends BaseRequest implements RequestListener {

    private final CCLogRequestCallback callback;

    public FileUploadRequest(XlogResult xlogResult, File file, String fileName, CCLogRequestCallback callback) {
        this.callback = callback;
        Map<String, File> files = new HashMap<>();
        // The content type is guessed from fileName, and application/octet-stream is used when
        // none is found.
        files.put(fileName, file);
        onPostFile(xlogResult.getUploadUrl(), null, files, this, "Uploading the log file failed");
    }

    @Override
    protected Map<String, String> getRequestHeaders() {
        return new HashMap<>();
    }

    /**
     * Any 2xx answer means the file arrived; its body is passed on as is.
     */
    @Override
    protected Object parserTask(String responseString) {
        return responseString;
    }

    @Override
    protected void finishTask(Object responseObject) {
        onRequestSuccess(responseObject);
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object body) {
        return false;
    }

    @Override
    public Object onParserBody(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Object body) {
        callback.onSuccess(body);
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        callback.onFailure(code, msg);
    }

    @Override
    public void onRequestCancel() {

    }
}
