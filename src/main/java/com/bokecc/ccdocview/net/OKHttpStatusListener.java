/*
 * Callback pair for an HTTP call: one method receives the response body text, the other a failure
 * code and message.
 */
package com.bokecc.ccdocview.net;

public interface OKHttpStatusListener {

    /**
     * 请求成功，对数据进行处理
     */
    void onSuccessed(String bodyStr);

    /**
     * 请求失败
     */
    void onFailed(int code, String errorMsg);

}
