/*
 * Last step of the xlog upload: on success it deletes the uploaded file and reports an empty
 * string, and on failure it passes the code and message through.
 */
package com.bokecc.common.log;

class DeleteOnSuccessCallback implements CCLogRequestCallback{
    final XlogUploadCallback xlogCallback;
    DeleteOnSuccessCallback(XlogUploadCallback xlogCallback) {
        this.xlogCallback = xlogCallback;
    }

    @Override
    public void onFailure(int code, String msg) {
        xlogCallback.callback.onFailure(code, msg);
    }

    @Override
    public void onSuccess(Object data) {
        // The file is removed only after the upload succeeds, and the result of delete is not
        // checked.
        xlogCallback.file.delete();
        xlogCallback.callback.onSuccess("");
    }
}
