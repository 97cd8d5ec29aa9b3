/*
 * Wraps a CCDocPaintView in a RelativeLayout with a title bar, size buttons, a page counter and a
 * thumbnail list, and sends the user's clicks either to the paint view or to a
 * ControlSizeListener. Every click arrives in one onClick. The previous and next page buttons
 * always act, while the other buttons act only after setBottomControl(true). Page buttons call
 * changePage on the paint view but do not write currentPage. That index, the highlighted thumbnail
 * and the "n/total" label change only through updatePreviewPage, reached by a thumbnail tap or by
 * pageChangeEvent. Every constructor calls initView first, because the setters dereference the
 * views it looks up.
 */
package com.bokecc.room.drag.view.multimedia.doc;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.ccdocview.CCDocPaintView;
import com.bokecc.ccdocview.model.DocInfo;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.listener.BaseOnItemTouch;
import com.bokecc.room.drag.model.DocMediaBean;
import com.bokecc.room.drag.model.DocPreviewBean;
import com.bokecc.room.drag.model.DocScrollData;
import com.bokecc.sskt.base.CCAtlasClient;

import java.util.ArrayList;

public class UIDocView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "UIDocView";
    /**
     * Only stored and returned by this class.
     */
    private  DocScrollData  scrollData;
    /**
     * Kept for callers through the getter and setter; nothing in this class reads it.
     */
    private DocMediaBean mLatestMediaData;
    private boolean loadHistorySuccess;
    /**
     * Gates clickPageArea and is copied into pageArea's clickable state by setSelectPageEnable.
     */
    private boolean canSelectPage;//是否可以点击翻页
    private View topControlZone;
    private View top_minimize_btn;
    private View top_maximize_btn;
    /*** 顶部布局*/
    private View topLayout;
    private TextView topTitle;
    private String title;
    private String docID;
    private View full_screen_control;
    private View close_btn;
    private CCDocPaintView ccDocPaintView;
    private View bottomLayout;
    private View doc_parent;
    private View middleLayout;
    private View restore_btn;
    private View pageArea;
    private ImageView preview_shape;
    /**
     * Turned on and off by clickPageArea; closePreview can only turn it off.
     */
    private boolean showPreview = false;
    private RecyclerView recyclerView;
    /**
     * The same list instance is bound to the adapter, so items added to it appear after a
     * notifyDataSetChanged. It is filled once, lazily, and never cleared here.
     */
    private ArrayList<DocPreviewBean> previewData;
    private DocPreviewAdapter docPreviewAdapter;
    private View pageChangeLayout;
    private TextView pageShow;
    /**
     * When false, onClick ignores every button except the two page-turn buttons.
     */
    private boolean control;
    private ControlSizeListener controlSizeListener;
    /**
     * Written by the asynchronous total-step callback and read by the current-step callback;
     * starts at 0.
     */
    private int totalstep;
    private int docType;
    private boolean isMaximize;
    /**
     * Time of the last accepted page turn; next and previous share it, so the one-second throttle
     * applies across both.
     */
    private long localTime = 0;
    private DocIDListener docIDListener;
    /**
     * Zero-based index of the page shown by the label and the thumbnail highlight.
     */
    private int currentPage;
    /**
     * Static, so it is computed once when the class loads; this class never reads it.
     */
    public static int bottomHeight = Tools.dipToPixel(19);


    public DocScrollData getScrollData() {
        return scrollData;
    }

    public void setScrollData(DocScrollData scrollData) {
        this.scrollData = scrollData;
    }

    public DocMediaBean getmLatestMediaData() {
        return mLatestMediaData;
    }

    public boolean isLoadHistorySuccess() {
        return loadHistorySuccess;
    }

    public String getTitle() {
        return title;
    }

    public String getDocID() {
        return docID;
    }

    public CCDocPaintView getCCDocPaintView() {
        return ccDocPaintView;
    }


    public void setDocIDListener(DocIDListener docIDListener) {
        this.docIDListener = docIDListener;
    }

    public void setDocTitle(String title) {
        this.topTitle.setText(title);
        this.title = title;
    }

    public void setTopControlShow(boolean show) {
        if (show) {
            topControlZone.setVisibility(VISIBLE);
        } else {
            topControlZone.setVisibility(GONE);
        }
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public int getDocType() {
        return docType;
    }

    /**
     * 设置可以拖拽移动
     */
    public void setCanMove(boolean canMove) {
        // Making doc_parent non-clickable lets touches that it does not consume reach the
        // container, which handles dragging.
        doc_parent.setClickable(!canMove);
    }

    public void setLoadHistoryMedia(boolean success) {
        loadHistorySuccess = success;
    }

    public void setLatestMediaData(DocMediaBean mLatestMediaData) {
        this.mLatestMediaData = mLatestMediaData;
    }

    public void setRestoreEnable(boolean enable) {
        if (enable) {
            restore_btn.setVisibility(VISIBLE);
        } else {
            restore_btn.setVisibility(GONE);
        }
    }

    public void setSelectPageEnable(boolean canSelectPage) {
        this.canSelectPage = canSelectPage;
        // The view's clickable state mirrors the flag so that taps on the page area register only
        // when paging by thumbnail is allowed.
        pageArea.setClickable(this.canSelectPage);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_doc_ui_docview_layout, this);
        bottomLayout = findViewById(R.id.bottom_layout);
        topLayout = findViewById(R.id.topLayout);
        topTitle = (TextView) findViewById(R.id.topTitle);
        topControlZone = findViewById(R.id.topControlZone);

        top_minimize_btn = findViewById(R.id.top_minimize_btn);
        top_maximize_btn = findViewById(R.id.top_maximize_btn);

        full_screen_control = findViewById(R.id.full_screen_control);

        middleLayout = findViewById(R.id.middleLayout);
        ccDocPaintView = (CCDocPaintView) findViewById(R.id.ccDocPaintView);
        View minimize = findViewById(R.id.minimize_btn);
        restore_btn = findViewById(R.id.restore_btn);
        close_btn = findViewById(R.id.close_btn);
        pageArea = findViewById(R.id.pageArea);
        pageArea.setBackground(Tools.getGradientDrawable(Color.parseColor("#7E222222"), 1));
        preview_shape = (ImageView) findViewById(R.id.preview_shape);
        pageShow = (TextView) findViewById(R.id.page);
        doc_parent = findViewById(R.id.doc_parent);
        pageChangeLayout = findViewById(R.id.pageChangeLayout);
        top_minimize_btn.setOnClickListener(this);
        top_maximize_btn.setOnClickListener(this);
        minimize.setOnClickListener(this);
        doc_parent.setOnClickListener(this);
        restore_btn.setOnClickListener(this);
        close_btn.setOnClickListener(this);
        findViewById(R.id.last_page).setOnClickListener(this);
        findViewById(R.id.top_close_btn).setOnClickListener(this);
        findViewById(R.id.next_page_btn).setOnClickListener(this);
        findViewById(R.id.mode_fit).setOnClickListener(this);//默认平铺缩放
        findViewById(R.id.mode_fill_width).setOnClickListener(this);//铺满屏幕

        // 大房间中角色为 7 时隐藏切换页按钮
        if (CCAtlasClient.getInstance().isBigRoom() && CCAtlasClient.getInstance().getRole() == 7) {
            findViewById(R.id.next_page_btn).setVisibility(GONE);
            findViewById(R.id.last_page).setVisibility(GONE);
        }

        pageArea.setOnClickListener(this);
        // Must come after setOnClickListener, because setting a listener makes the view clickable,
        // and this line restores the flag's value (false at construction).
        pageArea.setClickable(canSelectPage);

        recyclerView = (RecyclerView) findViewById(R.id.doc_preview_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        docPreviewAdapter = new DocPreviewAdapter(context);
        previewData = new ArrayList<>();
        currentPage = 0;
        docPreviewAdapter.bindDatas(previewData);
        recyclerView.setAdapter(docPreviewAdapter);
        recyclerView.addOnItemTouchListener(new BaseOnItemTouch(recyclerView, new com.bokecc.room.drag.listener.OnClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder vh) {
                // A tap on the thumbnail already marked current does nothing; any other tap moves
                // the highlight and turns the document to that page.
                int position = recyclerView.getChildAdapterPosition(vh.itemView);
                if (currentPage == position) {
                    return;
                }
                updatePreviewPage(position,true);
            }


        }));

        ccDocPaintView.setDocIDListener(new CCDocPaintView.DocIDListener() {
            @Override
            public void getDocID() {
                // The id is read back from the paint view whenever it reports one, then forwarded
                // to the outer listener if one is set.
                docID = ccDocPaintView.getDocId();
                if(docIDListener!=null){
                    docIDListener.getDocID(docID);
                }
            }
        });

        // Start with the extra buttons inactive and with the full-screen and page-change bars
        // hidden, until callers enable them.
        setBottomControl(false);
        setMaxControl(false);
        setPageChangeControl(false);
    }

    /**
     * Example: with 10 thumbnails, currentPage 2 and position 5, item 2 is unselected, item 5 is
     * selected and the label reads "6/" plus the paint view's total. With turnPage false, only the
     * highlight and label change. Any exception is printed and swallowed.
     */
    private void updatePreviewPage(int position,boolean turnPage) {

        try {
            if (!previewData.isEmpty()) {
                // The selected flag of the old page is cleared before the new one is set, so one
                // preview item stays highlighted. Pages past the list end are not highlighted.
                if (currentPage < previewData.size()) {
                    DocPreviewBean bean = previewData.get(currentPage);
                    bean.setSelected(false);
                    docPreviewAdapter.update(currentPage, bean);
                }
                if (position < previewData.size()) {
                    DocPreviewBean bean = previewData.get(position);
                    bean.setSelected(true);
                    docPreviewAdapter.update(position, bean);
                }
            }
            // Updated even when the list is empty (preview never opened), so the label and later
            // page turns still track the page.
            currentPage = position;

            pageShow.setText((currentPage + 1) + "/" + ccDocPaintView.getTotalPage());
            if(turnPage) {
                ccDocPaintView.changePage(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.last_page) {
            docLastPage();
        } else if (id == R.id.next_page_btn) {
            docNextPage();
        }
        // Everything below depends on the control flag, which setBottomControl sets.
        if (!control) return;
        if (id == R.id.minimize_btn || id == R.id.top_minimize_btn) {
            clickMinimizeBtn(true);
        } else if (id == R.id.restore_btn) {
            clickRestoreBtn(true);
        } else if (id == R.id.pageArea) {
            clickPageArea();
        } else if (id == R.id.top_maximize_btn) {
            clickMaximizeBtn(true);
        } else if (id == R.id.close_btn || id == R.id.top_close_btn) {
            if (controlSizeListener != null) {
                controlSizeListener.onClickCloseBtn();
            }
        } else if (id == R.id.mode_fit) {
            if (controlSizeListener != null) {
                controlSizeListener.onChangeModeFit();//默认平铺缩放
            }
        } else if (id == R.id.mode_fill_width) {
            if (controlSizeListener != null) {
                controlSizeListener.onChangeModeFill();//铺满屏幕
            }
        }
    }

    public void clickMinimizeBtn(boolean isClick) {
        if (controlSizeListener != null) {
            controlSizeListener.onHide(isClick);
        }
    }

    public void clickRestoreBtn(boolean isClick) {
        if (controlSizeListener != null) {
            controlSizeListener.onRestore(isClick);
        }
    }

    public void clickMaximizeBtn(boolean isClick) {
        if (controlSizeListener != null) {
            controlSizeListener.onClickMaximizeBtn(isClick);
        }
    }

    private void clickPageArea() {
        // The flag is also checked here, because pageArea can still deliver clicks before
        // setSelectPageEnable changes its clickability.
        if (!canSelectPage) {
            Tools.log("canSelectPage false");
            return;
        }
        // The thumbnail list is built on the first open from the document's image URLs. Page
        // numbers are one-based, and the item at the DocInfo's position is preselected. It is not
        // rebuilt when later opens find it non-empty.
        if (previewData.isEmpty()) {
            DocInfo docInfo = ccDocPaintView.getDocInfo();
            if (docInfo == null) return;
            for (int page = 0; page < docInfo.getAllImgUrls().size(); page++) {
                DocPreviewBean docPreviewBean = new DocPreviewBean();
                docPreviewBean.setPage(page + 1);
                docPreviewBean.setUrl((String) docInfo.getAllImgUrls().get(page));
                docPreviewBean.setSelected(page == docInfo.getPosition());
                previewData.add(docPreviewBean);
            }
            docPreviewAdapter.notifyDataSetChanged();
        }

        // Each accepted tap toggles the list and swaps the arrow icon to match.
        showPreview = !showPreview;
        if (showPreview) {
            preview_shape.setImageResource(R.mipmap.doc_preview_expand);
            recyclerView.setVisibility(VISIBLE);

        } else {
            recyclerView.setVisibility(GONE);
            preview_shape.setImageResource(R.mipmap.doc_preview_shrink);
        }
    }

    public void docNextPage() {
        long t = System.currentTimeMillis();
        // Integer division throttles turns to one per second: 999 ms since the last turn gives 0
        // and is ignored, 1000 ms gives 1 and is accepted. Because localTime starts at 0, the
        // first press always passes.
        if ((t - localTime) / 1000 < 1) return;
        localTime = t;
        final DocInfo  mCurDocInfo = ccDocPaintView.getDocInfo();
        if (mCurDocInfo == null) return;

        // Mode 0 turns whole pages and stops at the last page. A document whose id equals the
        // "WhiteBorad" literal is never paged here.
        if (mCurDocInfo.getDocMode() == 0) {// 文档文件全局翻页
            if (currentPage < mCurDocInfo.getPageTotalNum() - 1 &&
                    !mCurDocInfo.getDocId().equals("WhiteBorad")) {
                ccDocPaintView.changePage(currentPage + 1);
            }
        } else if (mCurDocInfo.getDocMode() != 0) {//ppt小页动画模式翻页
            // On API 19 and above, step counts come back through asynchronous callbacks. The
            // current-step callback compares against the totalstep field as it stands when it
            // runs, so it relies on the total-step callback having stored its value first.
            if (Build.VERSION.SDK_INT >= 19) {
                ccDocPaintView.getTotalStep(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value != null) {
                            try {
                                totalstep = Integer.valueOf(value);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                ccDocPaintView.getCurrentStep(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value != null) {
                            try {
                                int curstep = Integer.valueOf(value);
                                // Example: totalstep 3 and current step 2 give 3, which is at
                                // least 3, so the next whole page loads unless this is the last
                                // page. Current step 0 gives 1, which plays animation step 1 on
                                // the same page.
                                curstep += 1;
                                if (curstep >= totalstep) {// 大页翻页
                                    if (currentPage == mCurDocInfo.getPageTotalNum() - 1) {
                                        return;
                                    } else {
                                        ccDocPaintView.changePage(currentPage + 1);
                                    }
                                } else {
                                    ccDocPaintView.pptAnimationChange(mCurDocInfo.getDocId(),
                                            mCurDocInfo.getName(), curstep, currentPage);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                Tools.log(TAG, "SDK 版本过低，无法局部翻页");
                // Below API 19, no step is queried and the next whole page loads, unless this is
                // the last page.
                if (currentPage != mCurDocInfo.getPageTotalNum() - 1) {// 如果不是最后一页
                    ccDocPaintView.changePage(currentPage + 1);
                }
            }
        }
    }

    public void docLastPage() {
        long t = System.currentTimeMillis();
        // The same shared throttle as docNextPage: a previous-page press within a second of any
        // accepted turn is dropped.
        if ((t - localTime) / 1000 < 1) return; //1S内，不做响应
        localTime = t;
        final DocInfo mCurDocInfo = ccDocPaintView.getDocInfo();
        if (mCurDocInfo == null) return;

        if (mCurDocInfo.getDocMode() == 0) {//文档全局翻页
            if (currentPage > 0 && !mCurDocInfo.getDocId().equals("WhiteBorad")) {
                ccDocPaintView.changePage(currentPage - 1);
            }
        } else if (mCurDocInfo.getDocMode() != 0) {// 文档文件动画翻页
            if (Build.VERSION.SDK_INT >= 19) {
                ccDocPaintView.getTotalStep(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value != null) {
                            try {
                                totalstep = Integer.valueOf(value);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                ccDocPaintView.getCurrentStep(new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value != null) {
                            try {
                                int curstep = Integer.valueOf(value);
                                // Example: current step 0 gives -1, so the previous whole page
                                // loads, or nothing happens on page 0. Step 2 gives 1, which
                                // replays the animation back to step 1 on the same page.
                                curstep -= 1;
                                if (curstep < 0) {
                                    if (currentPage == 0) return;
                                    ccDocPaintView.changePage(currentPage - 1);
                                } else {
                                    ccDocPaintView.pptAnimationChange(mCurDocInfo.getDocId(), mCurDocInfo.getName(), curstep, currentPage);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                Tools.log(TAG, "SDK 版本过低，无法局部翻页");
                // The fallback below API 19 skips step handling and goes back one whole page,
                // stopping at page 0.
                if (currentPage == 0) return;
                ccDocPaintView.changePage(currentPage - 1);
            }
        }
    }


    /**
     * Every constructor calls initView so the view tree exists before any setter runs.
     */
    public UIDocView(Context context) {
        super(context);
        initView(context);
    }

    public UIDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UIDocView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setDocID(String docID) {
        this.docID = docID;
        // The id is stored locally and also pushed into the paint view.
        ccDocPaintView.setDocId(docID);
    }



    /**
     * 设置底部显示或隐藏
     */
    public void setBottomShow(boolean show) {
        // The middle area and the page area are shown or hidden together.
        if (show) {
            middleLayout.setVisibility(VISIBLE);
            pageArea.setVisibility(VISIBLE);
        } else {
            middleLayout.setVisibility(GONE);
            pageArea.setVisibility(GONE);
        }
    }

    /**
     * 底部控制
     */
    public void setBottomControl(boolean control) {
        // Only records the flag that onClick checks; it changes no visibility.
        this.control = control;
    }

    /**
     * 设置全屏控制区显示或隐藏
     */
    public void setMaxControl(boolean show) {
        full_screen_control.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 设置翻页隐藏和取消隐藏
     */
    public void setPageChangeControl(boolean show) {
        pageChangeLayout.setVisibility(show ? VISIBLE : GONE);
    }


    /**
     * Does nothing if the list is already hidden, and it keeps the built thumbnails for the next
     * open.
     */
    public void closePreview() {
        if (showPreview) {
            showPreview = false;
            recyclerView.setVisibility(GONE);
            preview_shape.setImageResource(R.mipmap.doc_preview_shrink);
        }
    }

    /**
     * onClick always passes true for the click arguments; the public click* methods let callers
     * trigger the same callbacks with false.
     */
    public interface ControlSizeListener {
        public void onHide(boolean click);

        public void onRestore(boolean click);

        public void onClickMaximizeBtn(boolean click);

        public void onClickCloseBtn();

        /*** 平铺缩放*/
        void onChangeModeFit();
        /*** 尽量铺满屏幕*/
        void onChangeModeFill();
    }

    public interface DocIDListener {
        void getDocID(String docID);
    }

    public void setTopLayoutShow(boolean show) {
        topLayout.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * For page changes that have already happened in the paint view: it syncs the label and
     * highlight without calling changePage again.
     */
    public void pageChangeEvent(int page) {
        updatePreviewPage(page,false);
    }

    public void setControlSizeListener(ControlSizeListener controlSizeListener) {
        this.controlSizeListener = controlSizeListener;
    }

    /**
     * Logs each touch and otherwise keeps the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Tools.log(TAG, "onTouchEvent");
        return super.onTouchEvent(event);
    }
}
