/*
 * Serializable description of one page to show: document id, file name, page index, page URL,
 * mode, size and sdk flag. A new instance starts with placeholder values, and then one of two JSON
 * readers overwrites them, each accepting a different set of key names. toString prints only the
 * id, index and URL.
 */
package com.bokecc.ccdocview.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PageInfo implements Serializable {

    /**
     * Placeholder kept only when no JSON reader runs, since both readers overwrite it with "" if
     * their keys are missing.
     */
    private String docId = "WhiteBorad";
    private String fileName = "WhiteBorad";
    /**
     * -1 marks a page without a JSON source; JSON reading gives 0 when the page keys are absent,
     * because optInt returns 0.
     */
    private int pageIndex = -1;
    private String pageUrl = "#";
    private int mDocMode;
    private int with;
    private int height;
    private boolean isUseSDK;//是否使用sdk转换

    public PageInfo(){

    }

    /**
     * Prefers fileName, docid and page, and falls back to docName, docId and pageNum. For example
     * {"docName":"a","pageNum":3} gives fileName "a", pageIndex 3 and docId "". An exception,
     * including one from a null item, is caught and printed, so fields set before the throw keep
     * their new values and the rest keep the defaults.
     */
    public PageInfo(JSONObject item) {
        try {
            if (item.has("fileName")){
                fileName = item.getString("fileName");
            }else{
                fileName = item.optString("docName");
            }
            if (item.has("docid")){
                docId = item.getString("docid");
            }else{
                docId = item.optString("docId");
            }
            if (item.has("page")){
                pageIndex = item.getInt("page");
            }else{
                pageIndex = item.optInt("pageNum");
            }
            // The remaining keys use opt calls, so a missing url becomes "", and missing numbers
            // and flags become 0 and false.
            pageUrl = item.optString("url");
            isUseSDK = item.optBoolean("useSDK");
            mDocMode = item.optInt("mode");
            with = item.optInt("width");
            height = item.optInt("height");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setWith(int with) {
        this.with = with;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 解析历史翻页数据
     */
    public void setHistoryPageInfo(JSONObject item) throws JSONException {
        try {
            docId = item.optString("encryptDocId");
            if (item.has("fileName")){
                fileName = item.getString("fileName");
            }else{
                fileName = item.optString("docName");
            }
            pageIndex = item.optInt("pageNum");
            pageUrl = item.optString("url");
            isUseSDK = item.optBoolean("useSDK");
            mDocMode = item.optInt("mode");
            with = item.optInt("width");
            height = item.optInt("height");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isUseSDK() {
        return isUseSDK;
    }

    public void setUseSDK(boolean useSDK) {
        isUseSDK = useSDK;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getDocId() {
        return docId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setDocMode(int docMode) {
        mDocMode = docMode;
    }

    public int getDocMode() {
        return mDocMode;
    }

    public int getWith() {
        return with;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "PageInfo{" +
                "docId='" + docId + '\'' +
                ", pageIndex=" + pageIndex +
                ", pageUrl='" + pageUrl + '\'' +
                '}';
    }


}
