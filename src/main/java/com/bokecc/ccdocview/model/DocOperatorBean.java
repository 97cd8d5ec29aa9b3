/*
 * Plain holder for one document presentation operation: the document and page shown, the operation
 * name, the position and size ratios of the container and of its content, layering, display flag,
 * image URL, title, operator and the room ids involved. It has no constructor and no logic, so
 * every number starts at zero and every reference at null until a setter runs. Unlike DocInfo and
 * PageInfo it does not implement Serializable.
 */
package com.bokecc.ccdocview.model;

public class DocOperatorBean {

    private int mode;// 文档模式
    private int page;
    /**
     * Stored separately from page, and nothing here checks that page stays within totalPage.
     */
    private int totalPage;
    private String docId;
    private String operation;// 演示操作
    private double leftR;// 用以控制所在容器的位置
    private double topR;// 用以控制所在容器的位置
    private double inLeftR;// 用以控制内容在所在容器里的位置
    private double inTopR;// 用以控制内容在所在容器里的位置
    private double inWidthR;// 用以控制内容在所在容器里的宽和高及缩放比例
    private double inHeightR;// 用以控制内容在所在容器里的宽和高及缩放比例
    private int zIndex;
    private String fileName;
    /**
     * Kept apart from docRoomId; the class never copies one into the other, so each must be set on
     * its own.
     */
    private String roomId;// sdk 白板操作时的roomId
    private int pptDisplay;// ppt模式缩放类型
    private String picDomain;
    /**
     * Defaults to false, so an operation built without setUseSDK reads as a document not converted
     * by the sdk service.
     */
    private boolean useSDK;// 标记是否是用sdk服务转化的文档
    private String url;// 切换图片的地址
    private String pageTitle;// 切换标题
    private String userid;// 操作者id
    /**
     * Stored as an int rather than a boolean, so callers compare against the numbers they agree on
     * and 0 is the value before any set.
     */
    private int display;//标记该演示窗口是否展示
    private String docRoomId;
    /**
     * Starts as null, so an operation needs setRecordId before it can name a whiteboard object.
     */
    private String recordId;//标记白板对象的唯一识别Id
    /**
     * Width ratio stored beside leftR and topR, distinct from inWidthR, which applies to the
     * content inside the container.
     */
    private double widthR;
    /**
     * Height ratio stored beside leftR and topR, distinct from inHeightR.
     */
    private double heightR;

    public double getInLeftR() {
        return inLeftR;
    }

    public void setInLeftR(double inLeftR) {
        this.inLeftR = inLeftR;
    }

    public double getInTopR() {
        return inTopR;
    }

    public void setInTopR(double inTopR) {
        this.inTopR = inTopR;
    }

    public double getInWidthR() {
        return inWidthR;
    }

    public void setInWidthR(double inWidthR) {
        this.inWidthR = inWidthR;
    }

    public double getInHeightR() {
        return inHeightR;
    }

    public void setInHeightR(double inHeightR) {
        this.inHeightR = inHeightR;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPicDomain() {
        return picDomain;
    }

    public void setPicDomain(String picDomain) {
        this.picDomain = picDomain;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isUseSDK() {
        return useSDK;
    }

    public void setUseSDK(boolean useSDK) {
        this.useSDK = useSDK;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPptDisplay() {
        return pptDisplay;
    }

    public void setPptDisplay(int pptDisplay) {
        this.pptDisplay = pptDisplay;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public double getLeftR() {
        return leftR;
    }

    public void setLeftR(double leftR) {
        this.leftR = leftR;
    }

    public double getTopR() {
        return topR;
    }

    public void setTopR(double topR) {
        this.topR = topR;
    }

    public double getWidthR() {
        return widthR;
    }

    public void setWidthR(double widthR) {
        this.widthR = widthR;
    }

    public double getHeightR() {
        return heightR;
    }

    public void setHeightR(double heightR) {
        this.heightR = heightR;
    }

    /**
     * Accessor names keep a lowercase z, so any code that finds the getter or setter by name must
     * use getzIndex and setzIndex exactly.
     */
    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setDocRoomId(String docRoomId) {
        this.docRoomId = docRoomId;
    }

    /**
     * Returns null until setDocRoomId is called; roomId is never used in its place.
     */
    public String getDocRoomId() {
        return docRoomId;
    }
}
