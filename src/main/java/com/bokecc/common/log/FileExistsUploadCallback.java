/*
 * First step of a named-file upload. When the earlier request succeeds, its result is cast to
 * XlogResult and used to start a FileUploadRequest for file. UploadResultCallback then reports
 * that upload's outcome to callback under fileName.
 */
package com.bokecc.common.log;

import com.bokecc.common.log.model.XlogResult;
import com.bokecc.common.log.request.FileUploadRequest;

import java.io.File;

class FileExistsUploadCallback implements CCLogRequestCallback {
    final CCLogManager manager;
    final File file;
    final String fileName;
    final CCLogRequestCallback callback;

    FileExistsUploadCallback(CCLogManager manager, File file, String fileName, CCLogRequestCallback callback) {
        this.manager = manager;
        this.file = file;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String msg) {
        callback.onFailure(code, msg);
    }

    @Override
    public void onSuccess(Object data) {
        // Existence is checked when the earlier result arrives, not when this callback is built.
        if (file.exists()) {
            // data must be an XlogResult, or the cast throws.
            new FileUploadRequest((XlogResult) data, file, fileName, new UploadResultCallback(this));
        } else {
            callback.onFailure(9003, "File does not exist!");
        }
    }
}
