package com.bokecc.room.drag.model;

/**
 * The page a document shows, as a page_change message carries it.
 */
public class DocPageInfo {

    // The field names are the message's keys, as Gson writes and reads them.
    private String docid;
    /**
     * fileName is also the name the document menu lists for a document opened by a window "add".
     */
    private String fileName;
    private int page;
    private String pageTitle;
    private int totalPage;
    private String url;

    /**
     * docid has no getter; it is only written out with the message.
     */
    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
