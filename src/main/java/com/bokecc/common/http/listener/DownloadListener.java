/*
 * Callback for a transfer: progress reported as total and current counts, then one success or
 * failure result.
 */
package com.bokecc.common.http.listener;

public interface DownloadListener {
    void uploadProgress(long total, long current);

    void onRequestSuccess();

    void onRequestFailed(int responseCode, String msg);
}
