/*
 * Turns JSON response strings from the document service into DocInfo and RoomDocs models, or into
 * ApiException and JSONException failures. Each public parser first rejects empty input and logs
 * the raw text through isEmptyAndLog. Most parsers then pass the text to getJsonObj, which checks
 * the "result" field. The per-document helpers build the page image URLs from the "picDomain"
 * host. parseRoomDoc checks the result itself so that it can treat a conversion in progress as a
 * normal outcome.
 */
package com.bokecc.ccdocview;

import android.text.TextUtils;
import android.util.Log;

import com.bokecc.ccdocview.model.DocInfo;
import com.bokecc.ccdocview.model.RoomDocs;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.common.exception.ApiException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocUtil {
    private DocUtil() {
        throw new UnsupportedOperationException();
    }

    private static final String OK = "OK";
    private static final String FAILED = "FAIL";
    private static final String CONVERT = "CONVERT";

    private static final String TAG = DocUtil.class.getSimpleName();
    private static final String PRESNETER = "presenter";
    private static final String TALKER = "talker";
    private static final String ANDROID = "2";
    private static final String IOS = "3";

    /**
     * Guards every public parser. An empty or null string becomes a JSONException tagged with the
     * caller's label, so no parse is attempted on it.
     */
    private static void isEmptyAndLog(String api, String jsonString, boolean needLog) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            throw new JSONException("[ " + api + " ] json data is empty");
        }
        if (needLog) {
            Tools.log(TAG, jsonString);
        }
    }

    /**
     * Accepts only result "OK" and returns the parsed root object. For "FAIL" it takes the first
     * non-empty value of errorMsg, then string, then reason, and otherwise the whole raw text. Any
     * other result value raises a generic error. A missing "result" key throws JSONException from
     * getString.
     */
    private static JSONObject getJsonObj(String rootJsonString) throws ApiException, JSONException {
        if (TextUtils.isEmpty(rootJsonString)) {
            throw new JSONException("[ " + rootJsonString + " ] json data is empty");
        }
        JSONObject rootJson = new JSONObject(rootJsonString);
        String result = rootJson.getString("result");
        switch (result) {
            case OK:
                return rootJson;
            case FAILED:
                String error = rootJson.optString("errorMsg");
                if (TextUtils.isEmpty(error)) {
                    error = rootJson.optString("string");
                }
                if (TextUtils.isEmpty(error)) {
                    error = rootJson.optString("reason");
                }
                if (TextUtils.isEmpty(error)) {
                    error = rootJsonString;
                }
                throw new ApiException(error);
            default:
                throw new ApiException("unknown error");
        }
    }

    /**
     * Only validates the response: it returns normally on "OK" and throws otherwise, without
     * reading any payload.
     */
    public static void parseDelResult(String jsonString) throws JSONException, ApiException {
        isEmptyAndLog("parseDelResult", jsonString, true);
        DocUtil.getJsonObj(jsonString);
    }
    /**
     * Does the same check as parseDelResult and logs under that same label.
     */
    public static void parseRoomDocsListDelResult(String jsonString) throws JSONException, ApiException {
        isEmptyAndLog("parseDelResult", jsonString, true);
        DocUtil.getJsonObj(jsonString);
    }

    /**
     * Requires picDomain, docs and undoneDocs to be present. A missing key or a malformed entry
     * throws, and no partial RoomDocs is returned.
     */
    public static RoomDocs parseRoomDocs(String jsonString) throws JSONException, ApiException {
        isEmptyAndLog("parseRoomDocs", jsonString, true);
        ArrayList<DocInfo> doneDocs = new ArrayList<>();
        JSONObject rootJson = DocUtil.getJsonObj(jsonString);
        String imgHost = rootJson.getString("picDomain");
        //已发布的文档信息
        JSONArray docs = rootJson.getJSONArray("docs");
        for (int i = 0; i < docs.length(); i++) {
            JSONObject doc = docs.getJSONObject(i);
            DocInfo docInfo = parseDocInfo(imgHost, doc);
            doneDocs.add(docInfo);
        }
        //未发布的文档信息
        JSONArray unDocs = rootJson.getJSONArray("undoneDocs");
        ArrayList<DocInfo> unDoneDocs = new ArrayList<>();
        for (int i = 0; i < unDocs.length(); i++) {
            JSONObject unDoc = unDocs.getJSONObject(i);
            DocInfo docInfo = parseDocInfo(imgHost, unDoc);
            unDoneDocs.add(docInfo);
        }
        RoomDocs roomDocs = new RoomDocs();
        roomDocs.setImgHost(imgHost);
        roomDocs.setDoneDocs(doneDocs);
        roomDocs.setUndoneDocs(unDoneDocs);
        return roomDocs;
    }

    /**
     * Every field except "mode" is required; a missing "mode" is logged and leaves docMode at 0
     * instead of failing the parse.
     */
    private static DocInfo parseDocInfo(String imgHost, JSONObject doc) throws JSONException {
        String docId = doc.getString("id");
        String docName = doc.getString("name");
        String md5 = doc.getString("md5");
        int pageSize = doc.getInt("pageSize");
        String roomId = doc.getString("roomId");
        int docMode = 0;
        try {
            docMode = doc.getInt("mode");
        } catch (JSONException e) {
            Log.i(TAG, "parseLogin: " + e);
        }


        int sdkMark = doc.getInt("useSDK");

        // Any non-zero useSDK value counts as true, so 1 and 2 both give true.
        boolean isSDK = sdkMark != 0;
        long size = doc.getLong("size");
        DocInfo docInfo = new DocInfo();
        docInfo.setDocId(docId);
        docInfo.setName(docName);
        docInfo.setMD5(md5);
        docInfo.setPageTotalNum(pageSize);
        docInfo.setRoomId(roomId);
        docInfo.setUseSDK(isSDK);
        docInfo.setSize(size);
        docInfo.setDocMode(docMode);


        //获取文档略缩图
        String thumbnailsUrl = imgHost + "/image/" + roomId + "/" + docId + "/0.jpg";
        docInfo.setThumbnailsUrl(thumbnailsUrl);
        //获取文档所有图片地址
        ArrayList<String> imgs = new ArrayList<>();
        // Page images are numbered from 0. A pageSize of 3 yields 0.jpg, 1.jpg and 2.jpg, and a
        // pageSize of 0 leaves the list empty.
        for (int j = 0; j < pageSize; j++) {
            String imgUrl = imgHost + "/image/" + roomId + "/" + docId + "/" + j + ".jpg";
            imgs.add(imgUrl);
        }
        docInfo.setAllImgUrls(imgs);
        return docInfo;
    }
    /**
     * Unlike parseRoomDocs, this reads only the "docs" array, so the undone list of the returned
     * RoomDocs is never set here.
     */
    public static RoomDocs parseRoomDocsList(String jsonString) throws JSONException, ApiException {
        isEmptyAndLog("parseRoomDocs", jsonString, true);
        JSONObject rootJson = DocUtil.getJsonObj(jsonString);
        ArrayList<DocInfo> doneDocs = new ArrayList<>();
        String imgHost = rootJson.getString("picDomain");
        //已发布的文档信息
        JSONArray docs = rootJson.getJSONArray("docs");
        for (int i = 0; i < docs.length(); i++) {
            JSONObject doc = docs.getJSONObject(i);
            DocInfo docInfo = parseDocInfoList(imgHost, doc);
            doneDocs.add(docInfo);
        }
        RoomDocs roomDocs = new RoomDocs();
        roomDocs.setImgHost(imgHost);
        roomDocs.setDoneDocs(doneDocs);
        return roomDocs;
    }
    /**
     * Differs from parseDocInfo in that it does not read md5 and does require an integer "status",
     * which is stored as the document status.
     */
    private static DocInfo parseDocInfoList(String imgHost, JSONObject doc) throws JSONException {

        String docId = doc.getString("id");
        String docName = doc.getString("name");
        int pageSize = doc.getInt("pageSize");
        String roomId = doc.getString("roomId");
        int sdkMark = doc.getInt("useSDK");
        int status = doc.getInt("status");
        int docMode = 0;
        try {
            docMode = doc.getInt("mode");
        } catch (JSONException e) {
            Log.i(TAG, "parseLogin: " + e);
        }

        boolean isSDK = sdkMark != 0;
        long size = doc.getLong("size");
        DocInfo docInfo = new DocInfo();
        docInfo.setDocId(docId);
        docInfo.setName(docName);
        docInfo.setPageTotalNum(pageSize);
        docInfo.setRoomId(roomId);
        docInfo.setUseSDK(isSDK);
        docInfo.setDocMode(docMode);
        docInfo.setSize(size);
        docInfo.setDocStatus(status);
        //获取文档略缩图
        String thumbnailsUrl = imgHost + "/image/" + roomId + "/" + docId + "/0.jpg";
        docInfo.setThumbnailsUrl(thumbnailsUrl);
        //获取文档所有图片地址
        ArrayList<String> imgs = new ArrayList<>();
        for (int j = 0; j < pageSize; j++) {
            String imgUrl = imgHost + "/image/" + roomId + "/" + docId + "/" + j + ".jpg";
            imgs.add(imgUrl);
        }
        docInfo.setAllImgUrls(imgs);
        return docInfo;
    }
    /**
     * Parses the result itself instead of calling getJsonObj, because "CONVERT" must return rather
     * than throw.
     */
    public static DocInfo parseRoomDoc(String jsonString) throws JSONException, ApiException {
        isEmptyAndLog("parseRoomDoc", jsonString, true);

        JSONObject rootJson = new JSONObject(jsonString);
        String result = rootJson.getString("result");
        switch (result) {
            case OK:
                String imgHost = rootJson.getString("picDomain");
                return parseDocInfo(imgHost, rootJson.getJSONObject("doc"));
            // Callers must handle null, which means the document is still being converted and has
            // no data yet.
            case CONVERT:
                //正在转档
                return null;
            case FAILED:
                // The fallback order here is errorMsg, data, reason, then the raw text. This
                // differs from getJsonObj, which tries "string" in place of "data".
                String errorMsg = rootJson.optString("errorMsg");
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = rootJson.optString("data");
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = rootJson.optString("reason");
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = jsonString;
                }
                throw new ApiException(errorMsg);
            default:
                // Unlike getJsonObj, the raw response is appended to the message to help diagnose
                // unexpected result values.
                throw new ApiException("unkown error : " + jsonString);

        }
    }


    /**
     * Delegates directly to Tools.log so that callers outside this class share the same logging
     * path as the parsers.
     */
    public static void log(String tag, String msg) {
       Tools.log(tag, msg);
    }

}
