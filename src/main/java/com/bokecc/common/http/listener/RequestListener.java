/*
 * Callbacks for a JSON request: a hook that gets a result code, message and body, a parser that
 * turns the JSON object into a body, and success, failure and cancel outcomes.
 */
package com.bokecc.common.http.listener;

import org.json.JSONObject;

public interface RequestListener {
    boolean onHandleCode(int code, String msg, Object body);

    Object onParserBody(JSONObject jsonObject) throws Exception;

    void onRequestSuccess(Object body);

    void onRequestFailed(int code, String msg);

    void onRequestCancel();
}
