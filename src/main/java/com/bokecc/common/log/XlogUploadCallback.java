/*
 * Starts an xlog file upload once the earlier request returns an XlogResult. It names the upload
 * from the prefix and the current time. DeleteOnSuccessCallback gets this object so it can reach
 * file and callback.
 */
package com.bokecc.common.log;

import com.bokecc.common.log.model.XlogResult;
import com.bokecc.common.log.request.FileUploadRequest;
import com.bokecc.common.utils.Tools;

import java.io.File;

class XlogUploadCallback implements CCLogRequestCallback {
    final CCLogManager manager;
    final String prefix;
    final File file;
    final CCLogRequestCallback callback;

    XlogUploadCallback(CCLogManager manager, String prefix, File file, CCLogRequestCallback callback) {
        this.manager = manager;
        this.prefix = prefix;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String msg) {
        callback.onFailure(code, msg);
    }

    @Override
    public void onSuccess(Object data) {
        // With prefix "p", the name is "p_android_" followed by Tools.getCurrentDateTime() and
        // ".xlog".
        String filename = prefix + "_android_" + Tools.getCurrentDateTime() + ".xlog";
        new FileUploadRequest((XlogResult) data, file, filename, new DeleteOnSuccessCallback(this));
    }
}
