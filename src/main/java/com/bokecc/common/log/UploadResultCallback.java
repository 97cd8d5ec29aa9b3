/*
 * Forwards the file upload's outcome to the callback held by FileExistsUploadCallback.
 */
package com.bokecc.common.log;

class UploadResultCallback implements CCLogRequestCallback {
    final FileExistsUploadCallback fileExistsCallback;

    UploadResultCallback(FileExistsUploadCallback fileExistsCallback) {
        this.fileExistsCallback = fileExistsCallback;
    }

    @Override
    public void onFailure(int code, String msg) {
        fileExistsCallback.callback.onFailure(code, msg);
    }

    @Override
    public void onSuccess(Object data) {
        // The upload's response data is dropped, and the caller gets back the file name it
        // supplied.
        fileExistsCallback.callback.onSuccess(fileExistsCallback.fileName);
    }
}
