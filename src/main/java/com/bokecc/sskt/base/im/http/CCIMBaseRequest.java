/*
 * Base for the IM HTTP requests. It sends the shared static token as the Authorization header and
 * reads the server envelope in parserTask. finishTask then routes the outcome to the
 * RequestListener. parserTask sets responseCode and responseMessage as side effects, and
 * finishTask reads them, so only a responseCode of 0 leads to onRequestSuccess. Subclasses supply
 * onParserBody to turn the chosen JSON into a result object.
 */
package com.bokecc.sskt.base.im.http;

import android.content.Context;

import com.bokecc.common.http.BaseRequest;
import com.bokecc.common.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCIMBaseRequest<T> extends BaseRequest {

    protected CCRequestCallback<T> callback;

    /**
     * Static, so all instances share one token; the request constructor that ran last decides the
     * header.
     */
    protected static String token = "";

    public final int SUCCESS_OPERATION = 0;
    //错误码的key
    private String keyCode = "code";
    //错误信息的key
    private String keyMessage = "message";

    private String keyErrorMsg = "errorMsg";

    //服务器返回的数据部分，用于解析的key
    private String keyData = "data";

    /**
     * Starts at -1 and becomes 0 on an "OK" envelope, or when a FAIL error object carries code 0;
     * every other outcome is dispatched as a failure.
     */
    protected int responseCode = -1;
    protected String responseMessage = "";

    public CCIMBaseRequest() {
    }

    public CCIMBaseRequest(CCRequestCallback<T> callback) {
        this.callback = callback;
    }

    public CCIMBaseRequest(Context context, CCRequestCallback<T> callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * 【功能】HTTP请求头
     *
     * @return Map<String, String> header
     */
    @Override
    protected Map<String, String> getRequestHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Authorization", token);
        return params;
    }

    /**
     * Builds a semicolon-separated device string such as
     * sv=<version>;pm=<model>;ss=1080*1920;did=<id>; version and model are URL-encoded and stay
     * empty if encoding fails.
     */
    private String getPhoneInfo() {
        String version = "";
        String manufacturers = "";
        try {
            version = URLEncoder.encode(Tools.getSystemVersion(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            manufacturers = URLEncoder.encode(Tools.getPhoneModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String resolution = Tools.getScreenWidth() + "*" + Tools.getScreenHeight();
        String stringBuilder = "sv=" + version + ";" +
                "pm=" + manufacturers + ";" +
                "ss=" + resolution + ";" +
                "did=" + Tools.getAndroidID() + ";";
        return stringBuilder;
    }

    /**
     * 【功能】在线程中处理的方法,处理服务器返回的数据
     *
     * @param content 服务区端返回的数据
     * @return Object 解析后的数据对象
     */
    @Override
    protected Object parserTask(String content) throws Exception {
        JSONObject result = new JSONObject(content);

        // optString returns an empty string for a missing result, so such responses skip the named
        // branches and reach the final else with responseCode still -1.
        String msg = result.optString("result");
        if (msg != null && msg.equals("FAIL")) {
            JSONObject errorJsonObject = result.optJSONObject("error");
            if (errorJsonObject != null) {
                // A FAIL error object without a "code" key keeps -1 here, so finishTask reports
                // a failure.
                responseCode = errorJsonObject.optInt(keyCode, -1);
                responseMessage = errorJsonObject.optString(keyMessage);
            } else {
                // Without an error object only the message is read; responseCode keeps its current
                // value.
                responseMessage = result.optString("error_msg");
            }

            return null;
        } else if (msg != null && msg.equals("error")) {
            responseMessage = result.optString(keyErrorMsg);
            return null;
        } else if (msg != null && msg.equals("OK")) {

            responseCode = SUCCESS_OPERATION;
            if (!result.isNull(keyData)) {

                // A data value that is a JSON object is parsed alone; null, missing or non-object
                // data such as an array passes the whole envelope. Example:
                // {"result":"OK","data":{"a":1}} gives onParserBody({"a":1}) and then
                // onRequestSuccess.
                if (result.optJSONObject(keyData) != null) {
                    return requestListener.onParserBody(result.getJSONObject(keyData));
                } else {
                    return requestListener.onParserBody(result);
                }
            } else {

                return requestListener.onParserBody(result);
            }
        }else{
            return requestListener.onParserBody(result);
        }
    }

    /**
     * 【功能】在UI线程中处理的方法,根据处理结果设置相应的行为，即回调用户的实现的成功或失败方法
     *
     * @param data 解析后的数据对象
     */
    @Override
    protected void finishTask(Object data) {
        // A true from onHandleCode skips the default dispatch; with no listener, a failure only
        // shows a toast and a success does nothing.
        if (requestListener == null || !requestListener.onHandleCode(responseCode, responseMessage, data)) {

            if (responseCode != SUCCESS_OPERATION) {
                if(requestListener != null){
                    requestListener.onRequestFailed(responseCode, responseMessage);
                }else{
                    Tools.showToast(responseMessage, false);
                }
            } else {
                if (requestListener != null) {
                    requestListener.onRequestSuccess(data);
                }
            }
        }
    }
}
