/*
 * A FrameLayout that hosts the classroom's shared document boards, one inserted audio/video player
 * and one screen-share view. Document views are kept in mDocPaintSuperViews keyed by doc id and
 * shown in bottomFf. The inserted player also lives in bottomFf, and the share view lives in
 * topFf. Incoming sync messages arrive as JSON strings and are routed by doc id to the matching
 * view. Paint tool settings and permission flags are cached in fields, pushed to every registered
 * doc and replayed into docs created later. initData should run before any doc is added, because
 * each new doc is built from the cached flags and zone size.
 */
package com.bokecc.room.drag.view.multimedia;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bokecc.ccdocview.CCDocPaintView;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CCPPTCompensateRequest;
import com.bokecc.room.drag.model.DocLibDocBean;
import com.bokecc.room.drag.model.DocListBean;
import com.bokecc.room.drag.model.DocMediaBean;
import com.bokecc.room.drag.model.DocPageInfo;
import com.bokecc.room.drag.model.DomVideoBean;
import com.bokecc.room.drag.view.multimedia.doc.DocPaintSuperView;
import com.bokecc.room.drag.view.multimedia.inter.CCInterMediaVideoView;
import com.bokecc.room.drag.view.multimedia.inter.CCInterVideoBaseView;
import com.bokecc.room.drag.view.multimedia.inter.CCInterVideoListener;
import com.bokecc.room.drag.view.multimedia.inter.CCInterWebrtcVideoView;
import com.bokecc.room.drag.view.multimedia.sharescreen.CCShareScreenView;
import com.bokecc.room.drag.view.widget.CCDragScaleView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order of children in bottomFf is the stacking order used for selection: the last visible
 * child counts as the top item. Docs and the inserted player both take part in that order.
 */
public class CCMultiMediaViewGroup extends FrameLayout {
    private final String TAG = CCMultiMediaViewGroup.class.getSimpleName();
    private CCMultiMediaListener multiMediaListener;
    private Context context;
    private CCShareScreenView shareScreenView;
    private FrameLayout topFf;
    private FrameLayout bottomFf;
    private CCInterVideoBaseView interVideoView;
    private boolean isTeacher;//本地用户是否老师
    private boolean authMark;//ppt画笔权限
    private boolean authTeacher;//推流用户是否老师
    private boolean isTrigger;//单个文档翻页
    /**
     * Pixel size of the document area. It is passed to every view created here, and
     * moveInterVideoParams multiplies fractional positions by it. It changes only through initData
     * and changeSizeClick.
     */
    private int docZoneWidth;
    private int docZoneHeight;
    /**
     * A shared stacking counter that only grows. It is raised by 1 for each doc opened from the
     * resource library, by 1 on each addOneLevel or addCurrentView callback, and by 2 on each
     * getZIndex request from the player.
     */
    private int maxZIndex;//当前最大的垂直高度
    /**
     * Media state waiting for docs that have not been added yet, keyed by doc id (rid). addDocView
     * consumes each entry at most once.
     */
    private HashMap<String, DocMediaBean> mediaBeans;
    /**
     * Every doc view created by addDocView, whether visible or minimized, keyed by doc id. A
     * concurrent map lets entries be removed while the map is being iterated.
     */
    private ConcurrentHashMap<String, DocPaintSuperView> mDocPaintSuperViews = new ConcurrentHashMap<>();
    /**
     * One listener instance is shared by all doc views, and its clicks are forwarded to
     * multiMediaListener.
     */
    private DocTextListener mDocTextClickListener;

    private final int childScreenW = Tools.dipToPixel(313);//插播视频的初始大小
    private final int childScreenH = Tools.dipToPixel(211);//插播视频的初始大小

    /**
     * Only one inserted player exists at a time, so a single fixed id is enough to add, select and
     * remove its entry in the doc list.
     */
    private String interVideoId = "mediaId";//默认插播视频的id,确保唯一

    //全局操作模式
    private boolean globalScrollEnable = false;

    //全局的涂鸦数据
    private Map<String/*页数*/, Map/*自己的每页涂鸦数据*/> drawData = new HashMap<>();

    //当前选中的涂鸦工具和颜色
    private int currentToolType = -1;
    /**
     * These values and currentToolType above are the current paint settings. The setters update
     * them and push them to existing docs. addDocView hands them to each new doc through
     * initPaintTools, so late-opened docs match the others.
     */
    private String currentPaintColor = "#FF000F";
    private float currentStrokeWidth = 1;
    private int currentPaintTextSize = 10;

    //插播视频参数
    private double left = -1;
    /**
     * These fields, together with left above, hold a pending move for the inserted player, as
     * fractions of the doc zone, received while no player existed. A value of -1 in left means
     * nothing is pending.
     */
    private double top = -1;
    private double width = -1;
    private double height = -1;


    /**
     * All three constructors run the same initView, so inflation does not depend on how the view
     * is created.
     */
    public CCMultiMediaViewGroup(Context context) {
        super(context);
        initView(context);
    }

    public CCMultiMediaViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CCMultiMediaViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this group, so
     * findViewById can then locate the two containers.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cc_board_multimedia_view_group_layout, this, true);
        topFf = (FrameLayout) findViewById(R.id.cc_board_multimedia_top_ff);
        bottomFf = (FrameLayout) findViewById(R.id.cc_board_multimedia_bottom_ff);
        initListener();
    }

    /**
     * 初始化数据
     *
     * @param isTeacher   是否老师
     * @param authTeacher 是否老师权限
     * @param authMark    是否拥有画笔
     * @param isTrigger   画笔时是否可以翻页
     */
    public void initData(boolean isTeacher, boolean authTeacher, boolean authMark, boolean isTrigger, int docZoneWidth, int docZoneHeight) {
        // These values are only stored here. Docs that already exist keep the flags they were
        // built with, and only docs created later by addDocView receive these.
        this.isTeacher = isTeacher;
        this.authTeacher = authTeacher;
        this.authMark = authMark;
        this.isTrigger = isTrigger;
        this.docZoneWidth = docZoneWidth;
        this.docZoneHeight = docZoneHeight;
    }

    /**
     * Only the inserted player receives lifecycle calls; doc views are not notified.
     */
    public void onResume() {
        if (interVideoView != null) {
            interVideoView.onResume();
        }
    }


    public void onStop() {
        if (interVideoView != null) {
            interVideoView.onStop();
        }
    }

    /**
     * Docs are released first, then both containers are emptied, and then the player and share
     * view are dropped. closePlay receives false here, as in closeInsertVideoView, while the
     * replace and remove paths pass true.
     */
    public void clearAllView() {
        removeAllDocView();
        topFf.removeAllViews();
        bottomFf.removeAllViews();
        if (interVideoView != null) {
            interVideoView.closePlay(false);
            interVideoView.removeAllViews();
            interVideoView = null;
        }
        if (null != shareScreenView) {
            shareScreenView.removeAllViews();
            shareScreenView = null;
        }
    }

    /**
     * A single listener slot. Every use checks it for null, so leaving it unset only silences the
     * doc list callbacks.
     */
    public void setListener(CCMultiMediaListener listener) {
        this.multiMediaListener = listener;
    }

    private void initListener() {
        mDocTextClickListener = new DocTextListener();
    }

    /**
     * Bridges the paint view's text click to the outer listener, and does nothing when no listener
     * is set.
     */
    private class DocTextListener implements CCDocPaintView.TextClickListener {

        @Override
        public void onClick() {
            if (multiMediaListener != null) {
                multiMediaListener.handleTextClick();
            }
        }
    }

    /**
     * 中途加入房间请求历史画笔,pdf时，包括文档信息
     *
     * @param docId       文档ID
     * @param drawHistory 后台给的数据
     */
    public boolean requestHistoryDrawData(String docId, JSONArray drawHistory) {
        // The lookup uses the exact key. A ConcurrentHashMap throws NullPointerException on a null
        // key, so docId must not be null. The method returns false when no doc matches, so the
        // caller can tell that the history was not applied.
        DocPaintSuperView docPaintSuperView = mDocPaintSuperViews.get(docId);
        if (null != docPaintSuperView) {
            docPaintSuperView.getUiDocView().getCCDocPaintView().loadHistoryDrawData(drawHistory);
        }
        return null != docPaintSuperView;
    }

    /**
     * 文档消息同步监听
     *
     * @param result 同步消息
     */
    public void docSyncMessageReceived(JSONObject result) {
        // Finds the target view by parsing the doc id out of the serialized message; see
        // getRightDocView for the accepted shapes.
        CCDocPaintView ccDocPaintView = getRightDocView(result.toString());
        if (ccDocPaintView == null) {
            Tools.log(TAG, "OnDocSyncMessageReceived: ccDocPaintView == null");
            return;
        }
        ccDocPaintView.onDocSyncMessageReceived(result);
    }

    /**
     * 打开文档资源库中的文件
     *
     * @param docLibBean
     */
    public void openDocFromResourceLib(DocLibDocBean docLibBean) {
        Tools.log(TAG, "openDocFromResourceLib docLibBean:" + docLibBean);
        // The counter is raised before the doc data is assembled, so the new doc gets a z index
        // above every earlier doc.
        maxZIndex += 1;
        DomVideoBean.ValueBean valueBean = new DomVideoBean.ValueBean();
        DocPaintSuperView.assembleDocData(docLibBean, valueBean, maxZIndex);
        // isRemote is false because the doc is opened locally. The assembled property serves as
        // the page info, and if it is null addDocView creates nothing.
        addDocView(valueBean, valueBean.getData().getProperty(), false);
        if (null != multiMediaListener) {
            //资源库中的文档以type为3进行添加
            DocListBean docListBean = new DocListBean();
            docListBean.setId(valueBean.getRid());
            docListBean.setName(docLibBean.getName());
            // Docs from the resource library are listed with type 3; the inserted player uses type
            // 1 (see addInterVideoToDocList).
            docListBean.setType(3);
            multiMediaListener.addDocList(docListBean);
        }
        // The add is broadcast only after the local view exists, using the current zone size.
        DocPaintSuperView.sendAddDocData(docLibBean, valueBean, docZoneWidth, docZoneHeight);
    }

    /**
     * 处理历史的文档媒体
     */
    public void handleHistoryDocMedias(HashMap<String, DocMediaBean> mediaBeans) {
        // The map is kept by reference. addDocView removes entries from it, so the caller's map
        // shrinks as docs open.
        this.mediaBeans = mediaBeans;
    }

    /**
     * 将一个doc文档添加到缓存列表
     *
     * @param valueBean   文档的属性信息
     * @param docPageInfo
     * @param isRemote
     */
    public void addDocView(DomVideoBean.ValueBean valueBean, DocPageInfo docPageInfo, boolean isRemote) {
        Tools.log(TAG, "addDocView docPageInfo:" + docPageInfo);
        // Without page info no view is built, no listener is attached and nothing is registered.
        if (null == docPageInfo) {
            return;
        }

        // Each doc captures the flags and zone size cached at this moment; later setter calls do
        // not reach it.
        final DocPaintSuperView docPaintSuperView = new DocPaintSuperView(context, isTeacher, authTeacher, authMark, isTrigger, docZoneWidth, docZoneHeight);
        //文档添加时就要第一时间给docPageView赋值媒体信息
        if (null != mediaBeans) {
            // The media bean is taken and then removed, so a doc reopened later under the same rid
            // gets no stale media. If there is no entry, setMediaBean receives null.
            docPaintSuperView.setMediaBean(mediaBeans.get(valueBean.getRid()));
            mediaBeans.remove(valueBean.getRid());
        }

        docPaintSuperView.addDocHandleListener(new DocPaintSuperView.DocHandleListener() {
            @Override
            public int addOneLevel() {
                // Pre-increment returns the raised value, so each caller gets a level above all
                // previous ones.
                return ++maxZIndex;
            }

            @Override
            public void onClickCloseBtn(String docId) {
                if (null != multiMediaListener) {
                    multiMediaListener.removeDocList(docId);
                }
                // After a close, the selection moves to whatever is now the topmost visible child.
                updateDocListSelectView();
            }

            @Override
            public void removeCurrentView() {
                // Removing from both the container and the map keeps them in step, and
                // addCurrentView below does the reverse. Broadcast routing only reaches docs that
                // are in the map.
                bottomFf.removeView(docPaintSuperView);
                mDocPaintSuperViews.remove(docPaintSuperView.getDocId());
            }

            @Override
            public void addCurrentView() {
                // Adding a view to a FrameLayout places it last, so a re-added doc becomes the top
                // item.
                maxZIndex++;
                bottomFf.addView(docPaintSuperView);
                mDocPaintSuperViews.put(docPaintSuperView.getDocId(), docPaintSuperView);
            }

            @Override
            public void updateSelectView() {
                updateDocListSelectView();
            }

            @Override
            public void selectItemView(DocPaintSuperView docPaintSuperView, String docId) {
                // Acts only when the view is not already the top visible child, so tapping the
                // front doc again sends no new selection.
                if (!(isTopVisibleView(docPaintSuperView))) {
                    docPaintSuperView.bringToFront();
                    if (docPaintSuperView.isMax()) {
                        //最大化状态下需要将推流视图置顶
                        docPaintSuperView.sendPusherToTop();
                    }
                    if (multiMediaListener != null) {
                        multiMediaListener.selectItemView(docId);
                    }
                }
            }
        });

        //初始化涂鸦工具,当老师或者助教开启画图时的涂鸦类型
        docPaintSuperView.initPaintTools(currentToolType, currentPaintColor, currentStrokeWidth, currentPaintTextSize);

        //初始化文档的数据和布局
        docPaintSuperView.initData(isRemote, valueBean, docPageInfo, isTopViewMaximize(), mDocTextClickListener, bottomFf);
    }

    /**
     * 判断当前view是否是最上层的可见view
     */
    private boolean isTopVisibleView(View bottomFfChild) {
        // The scan runs from the last child, which a FrameLayout draws on top, and stops at the
        // first visible one. Children that are GONE or INVISIBLE are skipped. For example, with
        // children [A visible, B gone], A counts as top. The method returns false for an empty
        // container or when every child is hidden.
        int childCount = bottomFf.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View childAt = bottomFf.getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                return childAt == bottomFfChild;
            }
        }
        return false;
    }

    private void updateDocListSelectView() {
        //更新选中项为最上层的可见子元素
        int childCount = bottomFf.getChildCount();
        // The first visible child from the top is reported: a doc reports its id, and any other
        // child, meaning the inserted player, reports interVideoId. If nothing is visible, no
        // selection is sent.
        for (int i = childCount - 1; i >= 0; i--) {
            View childAt = bottomFf.getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                String id;
                if (childAt instanceof DocPaintSuperView) {
                    id = ((DocPaintSuperView) childAt).getDocId();
                } else {
                    id = interVideoId;
                }
                if (null != multiMediaListener) {
                    multiMediaListener.selectItemView(id);
                }
                return;
            }
        }
    }

    /**
     * 最小化到缩略列表
     *
     * @param rid 最小化的文档id
     */
    public void minimizeDocView(String rid) {
        Tools.log(TAG, "minimizeDocView rid:" + rid);
        DocPaintSuperView temDocView = getDocViewById(rid);
        if (null != temDocView) {
            temDocView.getUiDocView().clickMinimizeBtn(false);
        }
    }

    /**
     * 拖动文档改变顺序
     *
     * @param valueBean
     */
    public void dragDocView(DomVideoBean.ValueBean valueBean) {
        Tools.log(TAG, "dragDocView valueBean:" + valueBean);
        // Unlike scrollDocView and restoreDocView, a missing doc is logged as an error here.
        DocPaintSuperView temDocPaintSuperView = getDocViewById(valueBean.getRid());
        if (temDocPaintSuperView == null) {
            Tools.loge(TAG, "dragDocView error docPaintSuperView==null");
            return;
        }

        temDocPaintSuperView.dragDocView(valueBean);
    }

    /**
     * 修改所有doc翻页和画笔权限
     *
     * @param studentPermissonType
     */
    public void setAllDocPPTTriggerTool(CCDocPaintView.StudentPermissonType studentPermissonType) {
        Tools.log(TAG, "setAllDocPPTTiggerTool  toolType:" + studentPermissonType);
        // Every registered doc, including minimized ones, gets the cached isTrigger page control
        // and the new student permission.
        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            DocPaintSuperView docPaintSuperView = entry.getValue();
            docPaintSuperView.getUiDocView().setPageChangeControl(isTrigger);
            docPaintSuperView.getUiDocView().getCCDocPaintView().setStudentPermisson(studentPermissonType);
        }
    }

    /**
     * 判断顶层的doc是否已经是最大化了,最大化后不能进行最大化
     *
     * @return
     */
    private boolean isTopViewMaximize() {
        // The scan runs from the top and skips non-doc and hidden children. It returns true as
        // soon as any visible doc is maximized, not only the topmost one. The final return is
        // reached only with false.
        boolean isTopViewMax = false;
        int childCount = bottomFf.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View childAt = bottomFf.getChildAt(i);
            if (childAt instanceof DocPaintSuperView && childAt.getVisibility() == View.VISIBLE) {
                isTopViewMax = ((DocPaintSuperView) childAt).isMax();
                if (isTopViewMax) {
                    return true;
                }
            }
        }
        return isTopViewMax;
    }

    /**
     * 文档区域尺寸变化
     *
     * @param docZoneWidth
     * @param docZoneHeight
     */
    public void changeSizeClick(int docZoneWidth, int docZoneHeight) {
        // The cached size is updated first, so docs and the player created later, and
        // moveInterVideoParams, use the new size. Only doc views are resized here.
        this.docZoneHeight = docZoneHeight;
        this.docZoneWidth = docZoneWidth;

        //可见和未显示的所有文档view
        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            DocPaintSuperView docPaintSuperView = entry.getValue();
            docPaintSuperView.changeDocZoneSize(docZoneWidth, docZoneHeight);
        }
    }

    //设置doc view的触屏滑动功能
    private void controlGlobalScroll(CCDocPaintView ccDocPaintView) {
        // Scrolling can only be switched on here; it is never switched off.
        if (globalScrollEnable || authTeacher) {
            ccDocPaintView.setCanScroll(true);
        }
    }

    /**
     * 最大化文档
     *
     * @param rid     需要最大化的文档id
     * @param display ppt显示模式
     */
    public void maximizeDocView(String rid, final int display) {
        Tools.log(TAG, "maximizeDocView rid:" + rid + ", PptDisplayMode" + display);
        DocPaintSuperView docPaintSuperView = getDocViewById(rid);
        if (docPaintSuperView != null) {
            docPaintSuperView.maximizeDocView(display);
        }
    }

    /**
     * 文档滚动操作
     *
     * @param valueBean
     */
    public void scrollDocView(DomVideoBean.ValueBean valueBean) {
        Tools.log(TAG, "scrollDocView valueBean:" + valueBean);
        DocPaintSuperView tempDocView = getDocViewById(valueBean.getRid());
        if (tempDocView != null) {
            tempDocView.scrollDocView(valueBean);
        }
    }

    /**
     * @param docMediaBean
     */
    public void handlePusherDocMedia(DocMediaBean docMediaBean) {
        if (null == docMediaBean) {
            Tools.log(TAG, "mediaBean==null");
            return;
        }

        // The doc is found by the bean's doc id. A null id would throw in ConcurrentHashMap.get,
        // so the null check above covers only the bean itself.
        DocPaintSuperView temDocPaintSuperView = mDocPaintSuperViews.get(docMediaBean.getDocId());
        if (null != temDocPaintSuperView) {
            temDocPaintSuperView.handlePusherDocMedia(docMediaBean);
        }
    }

    /**
     * 还原文档
     *
     * @param valueBean
     */
    public void restoreDocView(DomVideoBean.ValueBean valueBean) {
        Tools.log(TAG, "restoreDocView value:" + valueBean);
        DocPaintSuperView temDocPaintSuperView = getDocViewById(valueBean.getRid());
        if (temDocPaintSuperView != null) {
            temDocPaintSuperView.restoreDocView(valueBean);
        }
    }

    /**
     * 根据rid获取对应的doc view
     *
     * @param rid
     * @return
     */
    private DocPaintSuperView getDocViewById(String rid) {
        // A linear scan with TextUtils.equals, so a null rid just yields null instead of throwing
        // as a direct map get would.
        DocPaintSuperView tempDocPaintSuperView = null;
        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            if (TextUtils.equals(entry.getKey(), rid)) {
                tempDocPaintSuperView = entry.getValue();
                break;
            }
        }
        return tempDocPaintSuperView;
    }

    /**
     * 打开文档后如果文档是minimizeDep状态，就走ReShow到大屏协议
     *
     * @param valueBean
     * @param rid
     * @param docState
     */
    public void reShowDocView(DomVideoBean.ValueBean valueBean, String rid, String docState, boolean activeInvoke) {
        Tools.log(TAG, "reShowDocView valueBean:" + valueBean + ", id:" + rid + ", activeInvoke:" + activeInvoke);
        // When a value bean is given, its rid overrides the rid argument.
        rid = valueBean != null ? valueBean.getRid() : rid;
        DocPaintSuperView temDocView = getDocViewById(rid);
        if (temDocView == null) {
            Tools.log(TAG, "reShowDocView temDocView==null 数据异常");
            return;
        }
        // The doc receives whether any visible doc is maximized.
        temDocView.reShowDocView(valueBean, docState, activeInvoke, isTopViewMaximize());
    }

    /**
     * 移除指定文档
     *
     * @param docId 节点
     */
    public void removeDocView(String docId) {
        // The loop breaks right after removal, so at most one doc is released. The doc is released
        // with false here, while removeAllDocView passes true.
        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            if (TextUtils.equals(entry.getKey(), docId)) {
                DocPaintSuperView docPaintSuperView = entry.getValue();
                docPaintSuperView.releaseSingleDocView(false);
                mDocPaintSuperViews.remove(docId);
                bottomFf.removeView(docPaintSuperView);
                break;
            }
        }
    }

    /**
     * 清除所有文档
     */
    public void removeAllDocView() {
        // The shared static draw data is cleared before each doc is released; the container is
        // emptied afterwards.
        DocPaintSuperView.clearDrawData();
        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            DocPaintSuperView docPaintSuperView = entry.getValue();
            docPaintSuperView.releaseSingleDocView(true);
        }
        bottomFf.removeAllViews();
    }

    /**
     * 设置画笔宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        // The width is cached so docs opened later start with it, and then applied to every
        // existing doc; the other paint setters below follow the same pattern.
        currentStrokeWidth = strokeWidth;
        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            DocPaintSuperView docPaintSuperView = entry.getValue();
            docPaintSuperView.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * 设置文字大小
     *
     * @param size
     */
    public void selectTextSize(int size) {
        currentPaintTextSize = size;
        Tools.log(TAG, "size:" + size);
        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            DocPaintSuperView docPaintSuperView = entry.getValue();
            docPaintSuperView.selectTextSize(size);
        }
    }

    /**
     * 设置画笔颜色
     *
     * @param color
     */
    public void selectPaintColor(String color) {
        currentPaintColor = color;
        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            DocPaintSuperView docPaintSuperView = entry.getValue();
            docPaintSuperView.selectPaintColor(color);
        }
    }

    /**
     * 更新普通的翻页信息
     *
     * @param data data
     */
    public void handlePusherPPTTrigger(String data) {
        // Expects {"value":{"data":{"docId":"..."}}}, with a camel-case key here, unlike the
        // lower-case docid used by getRightDocView. On a JSON error the stack trace is printed,
        // docId stays null, and the method returns at the empty check.
        if (null == data) {
            Tools.log(TAG, "mediaBean==null");
            return;
        }
        String docId = null;
        String docJson = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject valueObject = jsonObject.getJSONObject("value");
            docJson = valueObject.getJSONObject("data").toString();
            docId = valueObject.getJSONObject("data").getString("docId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(docId)) {
            return;
        }

        // The whole data object is forwarded as a string to the matching doc; unknown ids are
        // ignored.
        DocPaintSuperView temDocPaintSuperView = mDocPaintSuperViews.get(docId);
        if (null != temDocPaintSuperView) {
            temDocPaintSuperView.handlePusherPPTTrigger(docJson);
        }
    }

    /**
     * 设置推流用户是否是老师
     *
     * @param authTeacher
     */
    public void setAuthTeacher(boolean authTeacher) {
        // Like setTrigger and setAuthDraw, this only updates the cached flag used for docs created
        // afterwards. setTrigger's value is also reapplied by setAllDocPPTTriggerTool.
        this.authTeacher = authTeacher;
    }

    /**
     * 设置是否可以翻页
     *
     * @param isTrigger
     */
    public void setTrigger(boolean isTrigger) {
        this.isTrigger = isTrigger;
    }

    /**
     * 设置画笔权限
     *
     * @param authDraw
     */
    public void setAuthDraw(boolean authDraw) {
        this.authMark = authDraw;
    }

    /**
     * 监听画笔权限的赋予和移除
     *
     * @param isAuth 是否授权
     */
    public void docOnAuth(boolean isAuth) {
        // Applies to every existing doc but does not change authMark, so docs created later still
        // use the flag from initData or setAuthDraw.
        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            DocPaintSuperView docPaintSuperView = entry.getValue();
            docPaintSuperView.authDrawForSingleView(isAuth);
        }
    }

    /**
     * 设置所有文档的涂鸦工具,提供切换
     *
     * @param toolType
     */
    public void setAllDocPaintTool(int toolType) {
        currentToolType = toolType;
        Tools.log(TAG, "setAllDocPaintTool  toolType:" + toolType);
        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            DocPaintSuperView temDocView = entry.getValue();
            temDocView.setCurrentToolType(toolType);
        }
    }

    /**
     * 翻页发送msgId, 每一个监听都要处理
     *
     * @param docId
     * @param data
     * @param timeStamp
     */
    public void receivePageChange(String docId, String data, long timeStamp, int param) {
        // The doc is looked up before parsing, and a missing doc is handled in the else branches
        // below. Messages without a msgid are dropped without any report.
        DocPaintSuperView docPaintSuperView = getDocViewById(docId);
        try {
            JSONObject info = new JSONObject(data);
            JSONObject value = info.getJSONObject("value");
            String msgId = value.optString("msgid");
            if (msgId == null || msgId.length() == 0) {
                return;
            }
            String fileName = value.optString("fileName");
            int page = value.optInt("page");
            // Mode is normalized: 2 stays 2 and every other value, including a missing one,
            // becomes 1.
            int mode = value.optInt("mode") == 2 ? 2 : 1;
            int step = value.optInt("step");
            String roomId = value.optString("roomId");
            if (TextUtils.isEmpty(roomId)) {
                roomId = "";
            }
            // A change is applied only when its timestamp is strictly later than the doc's last
            // applied one, and the stored time then advances. For example, with a stored time of
            // 1000, a message at 900 or at 1000 is not applied. With param 2 it is reported as
            // "452", or "451" with param 3.
            if (null != docPaintSuperView && timeStamp > docPaintSuperView.getPusherSendTime()) {
                docPaintSuperView.setPusherSendTime(timeStamp);
                CCDocPaintView docPaintView = docPaintSuperView.getUiDocView().getCCDocPaintView();
                if (docPaintView != null) {
                    docPaintView.receivePageChangeEvent(data);
                    // Reports go out only for param 2 or 3, and only when a paint view exists.
                    // Other param values apply the change silently.
                    if (param == 2) {
                        CCAtlasClient.getInstance().pptReport(msgId, docId, fileName, page, mode, step, roomId, "252", "");
                    } else if (param == 3) {
                        CCAtlasClient.getInstance().pptReport(msgId, docId, fileName, page, mode, step, roomId, "251", "");
                    }
                }
            } else if (param == 2) {
                CCAtlasClient.getInstance().pptReport(msgId, docId, fileName, page, mode, step, roomId, "452", "");
            } else if (param == 3) {
                CCAtlasClient.getInstance().pptReport(msgId, docId, fileName, page, mode, step, roomId, "451", "");
            }
        } catch (JSONException j) {
            Log.e("receivePageChange", j.getMessage());
        }
    }

    /**
     * 收到翻页确认消息，在一定时间内未收到翻页，就要做历史记录补偿
     *
     * @param requestCallback
     */
    public void receiverPageChangeTimeout(final boolean isPublish, final CCRequestCallback<JSONArray> requestCallback) {
        // With no docs, no request is built and the callback is never called.
        if (mDocPaintSuperViews == null || mDocPaintSuperViews.size() == 0) {
            return;
        }

        try {
            // Each doc contributes its id and the time of the last page change it applied, which
            // the compensation request carries.
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
                JSONObject object = new JSONObject();
                DocPaintSuperView docPaintSuperView = entry.getValue();
                object.put("docId", docPaintSuperView.getDocId());
                object.put("time", docPaintSuperView.getPusherSendTime());
                jsonArray.put(object);
            }
            // Both outcomes are passed straight to the caller's callback, so requestCallback must
            // not be null.
            new CCPPTCompensateRequest(CCAtlasClient.getInstance().getRoomId(), jsonArray, new CCRequestCallback<JSONArray>() {
                @Override
                public void onSuccess(JSONArray result) {
                    requestCallback.onSuccess(result);
                }

                @Override
                public void onFailure(int code, String msg) {
                    requestCallback.onFailure(code, msg);
                }
            });
        } catch (JSONException j) {
            Log.e(TAG, "receiverPageChangeTimeout: " + j.getCause());
        }
    }

    /**
     * ppt动画监听
     *
     * @param data data
     */
    public void pptAnimationListener(String data) {
        CCDocPaintView ccDocPaintView = getRightDocView(data);
        if (null != ccDocPaintView) {
            ccDocPaintView.receivePPTAnimationEvent(data);
        }
    }

    /**
     * 推流用户是否是老师
     */
    public void handleOnSetupTeacher(boolean isTeacher) {
        // Updates every existing doc; the cached authTeacher field is left unchanged.
        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            DocPaintSuperView docPaintSuperView = entry.getValue();
            docPaintSuperView.authTeacherForSingleView(isTeacher);
        }
    }

    /**
     * Returns whether a doc matched, so the caller can tell if the draw event was applied.
     */
    public boolean drawlistenerlistener(String data) {
        CCDocPaintView ccDocPaintView = getRightDocView(data);
        if (null != ccDocPaintView) {
            ccDocPaintView.receiveDrawEvent(data);
        }
        return null != ccDocPaintView;
    }

    /**
     * 获取对应的DocPaintView
     *
     * @param data
     * @return
     */
    public synchronized CCDocPaintView getRightDocView(String data) {
        // The method is synchronized, so concurrent lookups run one at a time. The doc id is read
        // from value.docid, then value.data.docid, and otherwise from the top-level docid. If
        // value has neither docid nor data, the null dataObject throws; the catch then returns
        // null.
        try {
            JSONObject jsonObject = new JSONObject(data);

            JSONObject valueObject = jsonObject.optJSONObject("value");
            String docId;
            if (valueObject != null) {
                docId = valueObject.optString("docid");
                if (TextUtils.isEmpty(docId)) {
                    JSONObject dataObject = valueObject.optJSONObject("data");
                    docId = dataObject.optString("docid");
                }
            } else {
                docId = jsonObject.optString("docid");
            }

            for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
                if (TextUtils.equals(entry.getKey(), docId)) {
                    DocPaintSuperView docPaintSuperView = entry.getValue();
                    if (docPaintSuperView != null) {
                        return docPaintSuperView.getUiDocView().getCCDocPaintView();
                    } else {
                        return null;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the doc whose last click time is the latest of those strictly greater than the
     * argument, or null if there is none. For example, with clickTime 0 and docs clicked at 5 and
     * 9, the doc at 9 is returned. Passing 0 therefore yields the most recently clicked doc.
     */
    public DocPaintSuperView getLastClickDocPaintView(long clickTime) {
        DocPaintSuperView temDocPaintView = null;
        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            DocPaintSuperView docPaintSuperView = entry.getValue();
            long lastClickTime = docPaintSuperView.getLastClickTime();
            if (clickTime < lastClickTime) {
                clickTime = lastClickTime;
                temDocPaintView = docPaintSuperView;
            }
        }
        return temDocPaintView;
    }

    /**
     * 掉线/断线重连重置文档的涂鸦
     */
    public void resetDocPaintView() {
        // 重置状态
        currentToolType = 1;
        // After reset the tool type is 1, not the initial -1. Each value is then pushed to every
        // existing doc.
        currentPaintColor = "#FF000F";
        currentStrokeWidth = 1;
        currentPaintTextSize = 10;

        for (Map.Entry<String, DocPaintSuperView> entry : mDocPaintSuperViews.entrySet()) {
            DocPaintSuperView doc = entry.getValue();
            doc.setCurrentToolType(currentToolType);
            doc.selectPaintColor(currentPaintColor);
            doc.setStrokeWidth(currentStrokeWidth);
            doc.selectTextSize(currentPaintTextSize);
        }
    }

    /**
     * 插播第一次起播中转
     *
     * @param mediaId
     * @param mediaSrc
     * @param mediaName
     * @param isVideo
     */
    public void startInsertVideo(String mediaId, String mediaSrc, String mediaName, boolean isVideo, boolean isPlay) {
        //如果原来的视频录播在其他页面，先清除和移除插播视频
        if (interVideoView != null) {
            // Any existing player is fully torn down first: its list entry is removed, playback is
            // closed, and the view is detached before a new one is built.
            if (null != multiMediaListener) {
                multiMediaListener.removeDocList(interVideoId);
            }

            interVideoView.closePlay(true);
            interVideoView.removeAllViews();
            bottomFf.removeView(interVideoView);
            interVideoView = null;
        }
        //创建新的插播视频
        if (interVideoView == null) {
            // The client's insert-media type decides which player kind is built. Both listeners
            // behave the same way.
            if (CCAtlasClient.getInstance().getInsertMediaType()) {
                interVideoView = new CCInterMediaVideoView(context, childScreenW, childScreenH, docZoneWidth, docZoneHeight,
                        new CCInterVideoListener() {

                            @Override
                            public void close() {
                                closeInsertVideoView();
                            }

                            @Override
                            public int getZIndex() {
                                // Each z request raises the shared counter by 2 through
                                // getMaxZIndex.
                                return getMaxZIndex();
                            }

                            @Override
                            public void bringToFront() {
                                // Acts only when the player is not already the top visible child.
                                // Bringing it forward also updates the selection, and a maximized
                                // player is re-shown through setInterCutVideoViewState.
                                if (!isTopVisibleView(interVideoView)) {
                                    interVideoView.bringToFront();
                                    updateDocListSelectView();
                                    if (interVideoView.isMax()) {
                                        setInterCutVideoViewState(true, false);
                                    }
                                }
                            }

                            @Override
                            public void hide() {
                                updateDocListSelectView();
                            }
                        });
            } else {
                interVideoView = new CCInterWebrtcVideoView(context, childScreenW, childScreenH, docZoneWidth, docZoneHeight,
                        new CCInterVideoListener() {

                            @Override
                            public void close() {
                                closeInsertVideoView();
                            }

                            @Override
                            public int getZIndex() {
                                return getMaxZIndex();
                            }

                            @Override
                            public void bringToFront() {
                                if (!isTopVisibleView(interVideoView)) {
                                    interVideoView.bringToFront();
                                    updateDocListSelectView();
                                    if (interVideoView.isMax()) {
                                        setInterCutVideoViewState(true, false);
                                    }
                                }
                            }

                            @Override
                            public void hide() {
                                updateDocListSelectView();
                            }
                        });
            }
            // State is initialized before the list entry is added and before the view is attached
            // to bottomFf.
            interVideoView.initStatus(isVideo, isPlay, mediaSrc, mediaName, mediaId, docZoneWidth, docZoneHeight);
            addInterVideoToDocList(mediaName);
            bottomFf.addView(interVideoView);
        }
    }

    /**
     * Builds a player for a subscribed remote stream only when none exists; otherwise the call is
     * ignored. The source and id are passed as empty strings.
     */
    public void initInsertVideoView(SubscribeRemoteStream stream) {
        if (interVideoView == null) {
            interVideoView = new CCInterWebrtcVideoView(context, stream, childScreenW, childScreenH, docZoneWidth, docZoneHeight,
                    new CCInterVideoListener() {
                        @Override
                        public void close() {
                            closeInsertVideoView();
                        }

                        @Override
                        public int getZIndex() {
                            return getMaxZIndex();
                        }

                        @Override
                        public void bringToFront() {
                            // Uses toFront, which, unlike the other bringToFront handlers, also
                            // forces the player VISIBLE.
                            CCMultiMediaViewGroup.this.toFront();
                        }

                        @Override
                        public void hide() {
                            updateDocListSelectView();
                        }
                    });
            String videoPlayName = Tools.getString(R.string.cc_video_player);
            interVideoView.initStatus(stream.getRemoteStream().isInterCutVideo(), true, "", videoPlayName, "",
                    docZoneWidth, docZoneHeight);
            bottomFf.addView(interVideoView);
            // For role value 4 the player is shown but not added to the doc list.
            if (4 != CCAtlasClient.getInstance().getRole()) {
                addInterVideoToDocList(videoPlayName);
            }
            // Replays a move that arrived before this player existed, then clears it.
            handleMoveInterVideoParams();
        }
    }

    public void removeInsertVideoView(SubscribeRemoteStream stream) {
        // Unlike closeInsertVideoView, this leaves the doc list entry and the selection untouched.
        if (interVideoView != null) {
            interVideoView.closePlay(true);
            bottomFf.removeView(interVideoView);
            interVideoView = null;
        }
    }

    //插播点播
    public void initInsertMediaVideo(String mediaId, String mediaSrc, String mediaName, boolean isVideo, boolean isPlay) {
        //如果原来的视频录播在其他页面，先清除和移除插播视频
        if (interVideoView != null) {
            // Same teardown as startInsertVideo, but the player built below is always the media
            // kind, whatever the client's insert-media type.
            if (null != multiMediaListener) {
                multiMediaListener.removeDocList(interVideoId);
            }
            interVideoView.closePlay(true);
            interVideoView.removeAllViews();
            bottomFf.removeView(interVideoView);
            interVideoView = null;
        }
        //创建新的插播视频
        if (interVideoView == null) {
            interVideoView = new CCInterMediaVideoView(context, childScreenW, childScreenH, docZoneWidth, docZoneHeight,
                    new CCInterVideoListener() {

                        @Override
                        public void close() {
                            closeInsertVideoView();
                        }

                        @Override
                        public int getZIndex() {
                            return getMaxZIndex();
                        }

                        @Override
                        public void bringToFront() {
                            if (!isTopVisibleView(interVideoView)) {
                                interVideoView.bringToFront();
                                updateDocListSelectView();
                                if (interVideoView.isMax()) {
                                    setInterCutVideoViewState(true, false);
                                }
                            }
                        }

                        @Override
                        public void hide() {
                            updateDocListSelectView();
                        }
                    });
            interVideoView.initStatus(isVideo, isPlay, mediaSrc, mediaName, mediaId, docZoneWidth, docZoneHeight);

            bottomFf.addView(interVideoView);
            addInterVideoToDocList(mediaName);
        }
    }

    /**
     * The method is synchronized, so interlude messages are handled one at a time. With no player,
     * only a message whose handler is "init" creates one. A missing handler reads as an empty
     * string and is ignored. When a player already exists, every message is forwarded to it.
     * Exceptions are only printed.
     */
    public synchronized void startInsertludeMedia(String mediaName, JSONObject value) {
        try {
            if (interVideoView == null) {
                String handler = value.optString("handler");
                if (!(handler.equals("init"))) {
                    return;
                }
                interVideoView = new CCInterMediaVideoView(context, childScreenW, childScreenH, docZoneWidth, docZoneHeight,
                        new CCInterVideoListener() {

                            @Override
                            public void close() {
                                closeInsertVideoView();
                            }

                            @Override
                            public int getZIndex() {
                                return getMaxZIndex();
                            }

                            @Override
                            public void bringToFront() {
                                CCMultiMediaViewGroup.this.toFront();
                            }

                            @Override
                            public void hide() {
                                updateDocListSelectView();
                            }
                        });
                interVideoView.startInterludeMedia(value);
                bottomFf.addView(interVideoView);
                addInterVideoToDocList(mediaName);
            } else {
                interVideoView.startInterludeMedia(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list entry is removed and the selection updated while the player is still a child of
     * bottomFf; playback is then closed and the view detached.
     */
    private void closeInsertVideoView() {
        if (interVideoView != null) {
            removeInterVideoFromDocList();
            updateDocListSelectView();
            interVideoView.closePlay(false);
            interVideoView.removeAllViews();
            bottomFf.removeView(interVideoView);
            interVideoView = null;
        }
    }

    /**
     * Adds 2 on each call; for example, 5 becomes 7 and the result is returned.
     */
    private int getMaxZIndex() {
        maxZIndex = maxZIndex + 2;
        return maxZIndex;
    }

    private void toFront() {
        if (!isTopVisibleView(interVideoView)) {
            interVideoView.setVisibility(View.VISIBLE);
            interVideoView.bringToFront();
            updateDocListSelectView();
        }
    }

    /**
     * 同步插播视频进度
     */
    public void syncInterVideo(final JSONObject data) {
        try {
            // When the interact bean's insert-media type is 1, progress sync is skipped. Any
            // exception, such as a missing interact bean, is caught and printed.
            if (CCAtlasClient.getInstance().getInteractBean().getInsertMediaType() == 1) {
                return;
            }
            if (interVideoView != null) {
                interVideoView.syncMediaTime(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void moveInterVideoParams(double left, double top, double width, double height) {
        if (interVideoView != null) {
            // Fractions are scaled by the zone size and truncated. For example, with a zone of
            // 1000x600 and left 0.1, top 0.2, width 0.5 and height 0.5, the result is l=100,
            // t=120, w=500 and h=300.
            final int l = (int) (docZoneWidth * left);
            final int t = (int) (docZoneHeight * top);
            final int w = (int) (docZoneWidth * width);
            final int h = (int) (docZoneHeight * height);

            Tools.log(TAG, "performTranslationAnimate?" + "l=" + l + "&t=" + t + "&width=" + w + "&height=" + h);
            interVideoView.performTranslationAnimate(l, t, w, h, new CCDragScaleView.AnimatorListener() {
                @Override
                public void animatorEnd() {
                    // The player may have been closed while the animation ran, so the layout
                    // change is skipped if it is gone.
                    if (interVideoView != null) {
                        interVideoView.changeVideoLayout(w, h);
                    }
                }
            });
            interVideoView.bringToFront();
        } else {
            // With no player, the move is stored as fractions; only initInsertVideoView replays
            // it, through handleMoveInterVideoParams.
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    private void handleMoveInterVideoParams() {
        // Only left is checked as the sentinel; all four fields are reset after a replay so it
        // happens once.
        if (left != -1) {
            moveInterVideoParams(left, top, width, height);
            left = -1;
            top = -1;
            width = -1;
            height = -1;
        }
    }


    /**
     * Hiding leaves the player in bottomFf, and isTopVisibleView then skips it.
     */
    public void hideInterVideo() {
        if (interVideoView != null) {
            interVideoView.setVisibility(GONE);
        }
    }

    public void showInterVideo() {
        if (interVideoView != null) {
            interVideoView.setVisibility(VISIBLE);
            interVideoView.bringToFront();
        }
    }

    /**
     * 插播音视频掉线
     *
     * @param isKeyDown
     */
    public void notifyIncutAV(boolean isKeyDown) {
        if (null != interVideoView) {
            interVideoView.handleOnKeyDown(isKeyDown);
        }
    }

    /**
     * The player is listed under the fixed interVideoId with type 1, so only one entry for it can
     * exist.
     */
    private void addInterVideoToDocList(String videoName) {
        if (multiMediaListener != null) {
            DocListBean docListBean = new DocListBean();
            docListBean.setId(interVideoId);
            docListBean.setName(videoName);
            docListBean.setType(1);
            multiMediaListener.addDocList(docListBean);
        }
    }

    private void removeInterVideoFromDocList() {
        if (multiMediaListener != null) {
            multiMediaListener.removeDocList(interVideoId);
        }
    }

    /**
     * 更新插播视频显示状态,控制插播视频行为的监听,视频按钮接口
     *
     * @param isShow
     */
    public void setInterCutVideoViewState(boolean isShow, boolean isSendMsg) {
        // Showing makes the player visible, raises it and sends the show message. Hiding only sets
        // it GONE and sends nothing.
        if (null == interVideoView) {
            return;
        }

        //根据控制改变view的状态，发送广播
        if (isShow) {
            interVideoView.setVisibility(View.VISIBLE);
            interVideoView.bringToFront();
            interVideoView.sendShowMsg();
        } else {
            interVideoView.setVisibility(View.GONE);
        }

    }

    /**
     * A share view is created only when none exists. It is placed at the top-left with the
     * inserted-player default size, and a pending listener from syncDomForShareScreen is handed
     * the new view.
     */
    public void showShareStream(SubscribeRemoteStream stream) {
        if (shareScreenView == null) {
            shareScreenView = new CCShareScreenView(context, stream, childScreenW, childScreenH, docZoneWidth, docZoneHeight);
            shareScreenView.setDragLayoutParams(0, 0, childScreenW, childScreenH);
            topFf.addView(shareScreenView);
            if (listener != null) {
                listener.syncDomForShareScreen(shareScreenView);
            }
        }
    }

    public void dismissShareStream(SubscribeRemoteStream stream) {
        // Clears every child of topFf, not only the share view.
        if (shareScreenView != null) {
            shareScreenView.removeAllViews();
            topFf.removeAllViews();
            shareScreenView = null;
        }
    }

    /**
     * If the share view exists and the bean is non-null, the sync applies at once. Otherwise a
     * listener is stored that waits for the share view to report successful initialization and
     * then syncs this bean. Because the listener slot holds one value, a later call replaces an
     * earlier pending bean.
     */
    public void syncDomForShareScreen(final DomVideoBean domBean) {
        if (shareScreenView != null && domBean != null) {
            shareScreenView.syncDom(domBean);
        } else {
            setSyncDomForShareScreen(new OnSyncDomForShareScreenListener() {
                @Override
                public void syncDomForShareScreen(final CCShareScreenView shareScreenView) {
                    shareScreenView.setOnShareScreenViewInitSuccessListener(new CCShareScreenView.OnShareScreenViewInitSuccessListener() {
                        @Override
                        public void onShareScreenViewInitSuccess() {
                            shareScreenView.syncDom(domBean);
                        }
                    });
                }
            });
        }
    }

    /**
     * This slot is separate from multiMediaListener; showShareStream reads it when creating the
     * share view.
     */
    private OnSyncDomForShareScreenListener listener;

    public interface OnSyncDomForShareScreenListener {
        void syncDomForShareScreen(CCShareScreenView shareScreenView);
    }

    public void setSyncDomForShareScreen(OnSyncDomForShareScreenListener listener) {
        this.listener = listener;
    }

    /**
     * Display 0 maps to mode 1, and any other value maps to mode 2.
     */
    private int transformMode(int display) {
        int mode;
        if (display == 0) {
            mode = 1;
        } else {
            mode = 2;
        }
        return mode;
    }

    /**
     * The ids passed to these callbacks are either doc ids or interVideoId for the inserted
     * player.
     */
    public interface CCMultiMediaListener {

        /**
         * 添加文档
         *
         * @param docListBean
         */
        void addDocList(DocListBean docListBean);

        /**
         * 移除doc列表
         *
         * @param rid
         */
        void removeDocList(String rid);

        /**
         * 选中了某个doc
         *
         * @param rid
         */
        void selectItemView(String rid);

        /**
         * 当ppt区域发生点击事件
         */
        void handleTextClick();
    }
}
