package com.example.ccbarleylibrary;

import com.bokecc.sskt.base.common.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server answers and socket messages the mic-queue (barley) managers receive.
 */
public class BarLeyUtil {

    /**
     * Checks the answer of a mic (lianmai) request and returns quietly when its result is "OK".
     * The failure message is read as the request base class reads it: error.message on "FAIL"
     * with an error object, else error_msg on "FAIL", else errorMsg.
     *
     * @throws JSONException the text is not a JSON object with a result
     * @throws ApiException  the server reported a failure
     */
    public static void parseLianmaiJson(String json) throws JSONException, ApiException {
        JSONObject jsonObject = new JSONObject(json);
        // Throws JSONException when the text has no "result"; a missing "result" is not treated as
        // a failure.
        String result = jsonObject.getString("result");
        if ("OK".equals(result)) {
            return;
        }
        // An error object is read for any result other than "OK", and its message is used even
        // when empty.
        JSONObject error = jsonObject.optJSONObject("error");
        if (error != null) {
            throw new ApiException(error.optString("message"));
        }
        // For example, {"result":"FAIL","error_msg":"full"} throws ApiException("full"). Other
        // results read errorMsg, and a missing key gives "".
        throw new ApiException(jsonObject.optString("FAIL".equals(result) ? "error_msg" : "errorMsg"));
    }

    /**
     * Returns the userId of a kick_out message, or "" when it has none.
     */
    public static String parseUserId(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object.
        return new JSONObject(json).optString("userId");
    }
}
