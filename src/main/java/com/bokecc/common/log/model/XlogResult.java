package com.bokecc.common.log.model;

/**
 * Upload ticket the log server issues for a log file.
 */
public class XlogResult {

    /**
     * The address the file is posted to, as the server sent it.
     */
    private final String uploadUrl;

    public XlogResult(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
