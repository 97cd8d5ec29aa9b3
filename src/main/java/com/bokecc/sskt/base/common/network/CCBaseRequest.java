/*
 * Shared base for the requests in this package: it builds headers describing the app, device,
 * session and language, reads the JSON envelope of a reply, and routes the outcome to
 * requestListener. parserTask turns the envelope's result field into responseCode and
 * responseMessage and hands the payload to onParserBody. finishTask reads those same two fields to
 * choose between onHandleCode, onRequestFailed, a toast or onRequestSuccess. Subclasses may
 * overwrite either field inside onParserBody, and finishTask then sees their values.
 */
package com.bokecc.sskt.base.common.network;

import android.content.Context;
import android.util.Base64;

import com.bokecc.common.application.ApplicationData;
import com.bokecc.common.http.BaseRequest;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.common.util.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCBaseRequest<T> extends BaseRequest {

    /**
     * finishTask treats exactly this code as success; any other value, including the initial -1,
     * is reported as a failure.
     */
    public final int SUCCESS_OPERATION = 0;
    /**
     * Static, so a single value, starting empty, goes into the token header of every request built
     * from this class.
     */
    protected static String token = "";
    /**
     * Read once when the class loads, then reused for the ClientID header and for the did entry of
     * phoneInfo.
     */
    private static final String androidId = Tools.getAndroidID();

    /**
     * 错误码字段
     */
    private String keyCode = "code";

    /**
     * 获取错误信息的字段
     */
    private String keyMessage = "message";

    private String keyErrorMsg = "errorMsg";

    /**
     * 数据字段
     */
    private String keyData = "data";

    /**
     * 接口返回的code码
     */
    protected int responseCode = -1;
    protected String responseMessage = "";
    /**
     * 请求回调接口
     */
    protected CCRequestCallback<T> callback;
    /**
     * Refreshed from preferences on every getRequestHeaders call: 0 sends app_lang zh, and any
     * other value sends en.
     */
    private int language = 0;



    /**
     * 构造函数
     */
    public CCBaseRequest() {

    }

    /**
     * 构造函数
     * @param context 上下文
     * @param callback 请求回调接口
     */
    public CCBaseRequest(Context context, CCRequestCallback<T> callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * 构造函数
     * @param callback 请求回调接口
     */
    public CCBaseRequest(CCRequestCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * 获取头
     * @return 请求头
     */
    @Override
    protected Map<String, String> getRequestHeaders() {
        language = com.bokecc.sskt.base.common.util.SharedPreferencesUtils.getInt(ApplicationData.globalContext, "language", 0);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("version", Tools.getVersionName());
        headerMap.put("SDKVersion", "6.9.8");
        headerMap.put("phoneInfo", getPhoneInfo());
        headerMap.put("token", token);
        // ClientID carries the device id Base64- and URL-encoded, while phoneInfo embeds it raw
        // and encodes the whole string afterwards.
        headerMap.put("ClientID", encodeStr(androidId));
        headerMap.put("client", "android");
        headerMap.put("app_lang" , language == 0 ? "zh" : "en");
        return headerMap;
    }

    /**
     * base64 编码后再做 url 转码，失败时返回已完成的部分
     *
     * @param algorithm 原字符串
     * @return String
     */
    private String encodeStr(String algorithm) {
        String str = algorithm;
        try {
            // URL_SAFE swaps + and / for - and _, and URLEncoder then escapes what is left, such
            // as the = padding.
            str = new String(
                    Base64.encode(algorithm.getBytes("UTF-8"), Base64.URL_SAFE));
            str = URLEncoder.encode(str);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return str;
    }

    /**
     * 获取头部信息
     * @return
     */
    private String getPhoneInfo() {
        String sv = "";
        try {
            sv = URLEncoder.encode(Tools.getSystemVersion(), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String pm = "";
        try {
            pm = URLEncoder.encode(Tools.getPhoneModel(), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String ss = Tools.getScreenWidth() + "*" + Tools.getScreenHeight();
        // Example before encoding: sv=<version>;pm=<model>;ss=1080*2340;did=<id>; where sv or pm
        // stay empty if their own encoding failed.
        String phoneInfo = "sv=" + sv + ";pm=" + pm + ";ss=" + ss + ";did=" + androidId + ";";
        return encodeStr(phoneInfo);
    }

    @Override
    protected Object parserTask(String responseString) throws Exception {
        Object ret = null;
        // A null or empty body skips the envelope checks and reaches the listener as an empty
        // JSONObject, with responseCode unchanged.
        if (responseString != null && responseString.length() != 0) {
            JSONObject jsonObject = new JSONObject(responseString);
            String result = jsonObject.optString("result");
            if (result != null && result.equals("FAIL")) {

                JSONObject errorJsonObject = jsonObject.optJSONObject("error");
                // FAIL with an error object takes code and message from it, with code -1 if
                // absent; without one, only error_msg is read and the code stays as it was.
                if(errorJsonObject!=null ) {
                    responseCode = errorJsonObject.optInt(keyCode, -1);
                    responseMessage = errorJsonObject.optString(keyMessage);
                } else {
                    responseMessage = jsonObject.optString("error_msg");
                }


                return ret;
            } else if(result != null && result.equals("error")){
                responseMessage = jsonObject.optString(keyErrorMsg);
                return ret;
            } else if(result != null && result.equals("OK")) {
                // OK is the only result for which parserTask itself sets the success code.
                responseCode = SUCCESS_OPERATION;
                // isNull is true for a missing or JSON-null data; when data is present but not an
                // object, such as an array, the whole envelope is parsed instead.
                if(!jsonObject.isNull(keyData)) {
                    JSONObject jsonImg = jsonObject.optJSONObject(keyData);
                    ret = jsonImg != null ? requestListener.onParserBody(jsonImg) : requestListener.onParserBody(jsonObject);
                } else {
                    ret = requestListener.onParserBody(jsonObject);
                }
                return ret;
            } else {
                // A missing or other result leaves responseCode as it was, so finishTask reports
                // failure unless onParserBody sets SUCCESS_OPERATION.
                ret = requestListener.onParserBody(jsonObject);
                return ret;
            }
        }

        ret = requestListener.onParserBody(new JSONObject());
        return ret;
    }

    @Override
    protected void finishTask(Object responseObject) {
        // A listener returning true from onHandleCode takes over the outcome, and neither the
        // failure nor the success path runs.
        if (requestListener != null && requestListener.onHandleCode(responseCode, responseMessage, responseObject)) {

        } else {
            if (responseCode != SUCCESS_OPERATION) {
                if (requestListener != null) {
                    requestListener.onRequestFailed(responseCode, responseMessage);
                } else {
                    Tools.showToast(responseMessage, false);
                }
            } else {
                if (requestListener != null)
                    requestListener.onRequestSuccess(responseObject);
            }
        }
    }
}
