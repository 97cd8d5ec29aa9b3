package com.bokecc.ccdocview;

/**
 * Result of a document server call: the parsed result, or the error text.
 */
public interface ServerApiCallBack<T> {

    void onSuccessed(T result);

    /**
     * A failure carries only the error text, with no result and no code.
     */
    void onFailed(String errorMessage);
}
