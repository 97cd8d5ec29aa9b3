package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.room.drag.model.CommonListJson;
import com.bokecc.room.drag.view.base.CCRoomActivity;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of a resource library list.
 */
public class CommonListRequest extends CCBaseRequest<CommonListJson> implements RequestListener {

    /**
     * Echoed into the result so the caller can tell which page arrived when answers come back out
     * of order.
     */
    private int page;
    /**
     * Must be a list type Gson can build, such as new TypeToken<ArrayList<X>>(){}.getType(); the
     * rows are cast to ArrayList on that basis.
     */
    private Type type;

    /**
     * The answer's "docs" rows are read with Gson as the given list type, and "pages" is the
     * number of pages; page is the page asked for.
     */
    public CommonListRequest(CCRoomActivity context, int page, String url, HashMap<String, Object> params, Type type,
                             CCRequestCallback<CommonListJson> callback) {
        super(context, callback);
        this.page = page;
        this.type = type;
        // Fetching starts in the constructor.
        onGet(url, params, this);
    }

    @Override
    public void onRequestSuccess(Object result) {
        callback.onSuccess((CommonListJson) result);
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        callback.onFailure(errorCode, errorMsg);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String responseMessage, Object responseData) {
        return false;
    }

    @Override
    public CommonListJson onParserBody(JSONObject jsonBody) {
        // A body without "docs" gives an empty page, which the list shows as "no more".
        JSONArray docs = jsonBody.optJSONArray("docs");
        // Each request uses its own Gson, so nothing is shared between pages.
        ArrayList<Object> rows = docs == null ? new ArrayList<>() : new Gson().<ArrayList<Object>>fromJson(docs.toString(), type);
        // A missing "pages" reads as 0.
        return new CommonListJson<>(rows, page, jsonBody.optInt("pages"));
    }
}
