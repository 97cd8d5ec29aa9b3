/*
 * Shows a paged list fetched from a server in a LoadMoreXRecyclerView, with an optional search bar
 * and a sort toggle. Subclasses supply the URL, base params, Gson type, adapter and backing list.
 * getData adds paging, search and order fields and sends a CommonListRequest. Success appends to
 * the shared list, or replaces its contents on page 1, while failures and empty responses go to
 * ErrorHintController. The page counter is shared state: load-more raises it, failed or empty
 * later pages lower it back, and refresh, search, sort and lazyLoad reset it to 1. Loading can
 * begin only after initView sets isPrepared, either at once when obtainDataFirst is set or once
 * the fragment is both prepared and visible.
 */
package com.bokecc.room.drag.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.common.utils.NetUtils;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CommonListRequest;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.CommonListJson;
import com.bokecc.room.drag.view.base.CCRoomActivity;
import com.bokecc.room.drag.view.fragment.adapter.DocListAdapter;
import com.bokecc.room.drag.view.widget.XRecyclerView.LoadMoreXRecyclerView;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * T is the item type of the subclass's list; the display follows loads only if the adapter renders
 * the same list that getDataList returns, as both subclasses do.
 */
public abstract class CommonListFragment<T> extends BaseFragment implements
        LoadMoreXRecyclerView.LoadingListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "CommonListFragment";


    protected LoadMoreXRecyclerView recyclerView;

    protected SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView.Adapter adapter;

    protected DocListAdapter.OnItemClickListener mOnItemClickListener;

    protected CCRoomActivity mContext;

    private View contentView;

    /**
     * Same object the subclass returns from getDataList; fetched items are added to it in place
     * and the reference is never replaced.
     */
    private ArrayList<T> dataList;

    /** 错误视图 **/
    protected View errorHintRoot;

    /** 错误视图控制器 **/
    private ErrorHintController errorHintController;

    // 是否准备好 是否可见 是否首次获取数据
    private boolean isPrepared, isVisible, obtainDataFirst;

    protected RefreshOutDataListener refreshListener;

    /**
     * 1-based index sent under pageName; e.g. load-more from page 2 requests 3, and if 3 fails or
     * comes back empty it returns to 2.
     */
    protected int page = 1;

    private String pageName = "page";

    /**
     * Status used for a response without docs; handleCourseRequestSuccess matches it to route to
     * handleNoData.
     */
    private String noMoreFlag = "10002";

    private String otherLoginFlag = "1002";

    private boolean enableLoadMore = true, needPage = true, needSize = true, showDefaultImage = true;

    protected String sizeName = "lines";

    /**
     * Page size sent under sizeName when needSize is true.
     */
    private int size = 50;

    /**
     * -1 means unset, so initView leaves the recycler background alone; subclasses can supply a
     * color by overriding getBackgroundColor.
     */
    private int mbackgroundColor = -1;

    /**
     * -1 keeps the error controller's own margin; initView reads this once, so it must be set
     * before onCreateView.
     */
    private int defaultPicTopMargin = -1;

    /**
     * Top margin of errorHintRoot in dp, converted to pixels in initView; -1 keeps the layout's
     * value.
     */
    protected int errorRootDpMarginTop = -1;

    private final int maxLength = 50;// 搜索框字符最大数量



    /**
     * true sends order=DESC and false sends ASC; the sort button toggles it and onReset restores
     * true.
     */
    private boolean listOrderDESC = true;//数据排序

    private TextView search_cancel;
    private ImageView et_iv;
    private EditText search_et;
    private ImageView search_time_btn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.cc_saas_fragment_common_list, container, false);
        // The hosting activity must be a CCRoomActivity or this cast throws ClassCastException;
        // contentView is assigned first because initView looks views up through it.
        mContext = (CCRoomActivity) getActivity();
        initView();
        return contentView;
    }

    /**
     * Looks up views only inside the inflated layout; calling this before onCreateView throws
     * NullPointerException because contentView is still null.
     */
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    protected void initView() {
        // The reload button routes to onRefresh, so it clears search and order and fetches page 1.
        errorHintController = new ErrorHintController(this, new ErrorHintController.OnReloadButtonClickListener() {
            @Override public void onReloadButtonClick() {//重新加载按钮
                onRefresh();
            }
        });
        if (defaultPicTopMargin != -1) {
            errorHintController.setMarginTop(defaultPicTopMargin);
        }
        errorHintRoot = findViewById(R.id.errorHintRoot);
        if (errorRootDpMarginTop != -1) {
            ((ViewGroup.MarginLayoutParams)errorHintRoot.getLayoutParams()).topMargin = Tools.dipToPixel(errorRootDpMarginTop);
        }
        recyclerView = (LoadMoreXRecyclerView) findViewById(R.id.common_list_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLoadingListener(this);
        // Footer stays hidden until a load reports more data, no more data or a network error.
        recyclerView.hideFooter();
        recyclerView.setLoadingMoreEnabled(enableLoadMore);
        int bgColor = getBackgroundColor();
        if (bgColor != -1) {
            recyclerView.setBackgroundColor(bgColor);
        }
        adapter = getAdapter();
        dataList = getDataList();
        // A null adapter from the subclass fails here, before any request can try to notify it.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        } else {
            throw new NullPointerException("*****Adapter cannot be null****");
        }

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setNestedScrollingEnabled(true);
        // The pull gesture is disabled, but onRefresh is still reached through the error view's
        // reload button.
        swipeRefreshLayout.setEnabled(false);

        // Set only after the adapter and list exist, so lazyLoad cannot reach getData with a null
        // dataList.
        isPrepared = true;

        // obtainDataFirst loads regardless of visibility; otherwise lazyLoad loads only if
        // visibility was already reported, and later visibility goes through onVisible.
        if (obtainDataFirst) {
            getData();
        } else {
            lazyLoad();
        }

        //初始化搜索界面
        initSearchView();
    }

    private void initSearchView() {
        // When isShowSearchView is false, none of the search widgets are looked up and their
        // fields stay null, which is why getData, showEmptyResult and onReset check them for null.
        View search = findViewById(R.id.cc_saas_fragment_common_search_rl);
        if (isShowSearchView()) {
            search.setVisibility(View.VISIBLE);//显示搜索栏

            //排序按钮
            search_time_btn = (ImageView) findViewById(R.id.cc_saas_fragment_common_search_time_iv_order);
            search_time_btn.setOnClickListener(new View.OnClickListener() {//切换升序/降序
                @Override
                public void onClick(View view) {
                    // Flipping the order re-requests starting again from page 1.
                    listOrderDESC=!listOrderDESC;
                    page = 1;
                    if(listOrderDESC){
                        search_time_btn.setImageResource(R.mipmap.cc_btn_search_order_desc);
                    }else {
                        search_time_btn.setImageResource(R.mipmap.cc_btn_search_order_asc);
                    }
                    getData();

                }
        });

            //清空搜索记录
        et_iv = (ImageView) findViewById(R.id.cc_saas_fragment_common_search_et_iv);
        et_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text removes doc_name from the next request, so page 1 reloads
                // unfiltered with the current order kept.
                search_et.setText("");
                et_iv.setImageResource(R.mipmap.cc_btn_search);
                page = 1;
                getData();
            }
        });


        //取消搜索记录
        search_cancel = (TextView) findViewById(R.id.cc_saas_fragment_common_search_cancel);
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onReset clears the text and focus, restores DESC and page 1, so this reloads the
                // default list.
                onReset();
                getData();

            }
        });

        //文档名称
        search_et = (EditText) findViewById(R.id.cc_saas_fragment_common_search_et);
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action queries: empty input shows a hint toast
                // instead, and returning true consumes the action in both cases.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v.getText().length() <= 0) {
                        Tools.showToast(Tools.getString(R.string.cc_saas_enter_search_filename));
                    } else {
                        //隐藏键盘
                        Tools.hideSoftInput(mContext);
                        page = 1;
                        getData();
                    }
                    return true;
                }
                return false;
            }
        });
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                    int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1,
                    int i2) {
                // At 50 or more characters a limit toast appears and the icon is left as it was; 1
                // to 49 shows the clear icon and 0 the search icon, matching what et_iv's click
                // expects.
                int keyLength = charSequence.length();
                if (keyLength >= 50) {
                    Tools.showToast(Tools.getString(R.string.cc_doc_search_max_length));
                } else if (keyLength > 0) {
                    et_iv.setImageResource(R.mipmap.cc_btn_search_clear);
                } else {
                    et_iv.setImageResource(R.mipmap.cc_btn_search);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus reveals the cancel button, which onReset hides again; losing focus only
                // hides the keyboard.
                if (b) {
                    search_cancel.setVisibility(View.VISIBLE);

                } else {
                    //隐藏键盘
                    Tools.hideSoftInput(mContext);
                }
            }
        });


        }else{
            search.setVisibility(View.GONE);//隐藏搜索栏
        }
    }

    /**
     * 设置页数字段名
     * @param name
     */
    protected void setPageName(String name) {
        pageName = name;
    }

    /**
     * 设置是否需要页数
     * @param needPage
     */
    public void setNeedPage(boolean needPage) {
        this.needPage = needPage;
    }

    public void setNeedSize(boolean needSize) {
        this.needSize = needSize;
    }

    /**
     * 设置数量字段名
     * @param name
     */
    public void setSizeName(String name) {
        sizeName = name;
    }

    /**
     * 设置分页大小
     * @param size
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * 设置停止加载的flag
     * @param flag
     */
    protected void setNoMoreFlag(String flag) {
        // Null or empty flags are ignored so the previous flag stays in effect.
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        noMoreFlag = flag;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见的时候调用，用于懒加载
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 展示数据懒加载
     */
    protected void lazyLoad() {
        // Views must exist (set in initView, cleared in onDestroyView) and the fragment must be
        // visible; either missing skips the load.
        if (!isPrepared || !isVisible) {
            return;
        }
        page = 1;
        Tools.loge(TAG, "page ==" + page);
        getData();
    }

    /**
     * 页面是否可见
     * @return
     */
    public boolean getVisiableStatus() {
        return isVisible;
    }

    /**
     * 空实现，供子类覆盖
     */
    protected void onLoadFinished() {
    }

    @Override
    public void onDestroyView() {
        isPrepared = false;
        super.onDestroyView();
    }

    /**
     * 不可见的时候调用，用于停止数据加载
     */
    protected void onInvisible() {
        stop();
    }

    /**
     * 停止加载数据
     */
    protected void stop() {
        // Null when onInvisible runs before the view is created.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setDefaultPicTopMargin(int defaultPicTopMargin) {
        this.defaultPicTopMargin = defaultPicTopMargin;
    }

    /**
     * Uses recyclerView and errorHintController directly, so it only works after initView has run.
     */
    public void setBackgroundColor(int color) {
        recyclerView.setBackgroundColor(color);
        errorHintController.setBackgroundColor(color);
    }

    /**
     * 获取接口地址
     * @return
     */
    protected abstract String getRequestUrl();

    protected abstract HashMap<String, Object> getRequestParams();

    /**
     * 获取数据解析Type
     * @return
     */
    protected abstract Type getGsonType();

    /**
     * 获取适配器
     * @return
     */
    protected abstract RecyclerView.Adapter getAdapter();

    /**
     * 获取界面数据
     * @return
     */
    protected abstract ArrayList<T> getDataList();

    /**
     * 获取界面网络数据
     */
    protected void getData() {
        // Builds the request from the subclass map plus extra fields; e.g. page 2 with search text
        // abc and defaults adds page=2, lines=50, doc_name=abc, order=DESC.
        showProgress();
        String url = getRequestUrl();
        // A missing URL or params map is treated as a subclass error and throws, after the
        // progress indicator has already been shown.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("***requestUrl cannot be null***");
        }
        HashMap<String, Object> params = getRequestParams();
        if (params == null) {
            throw new RuntimeException("***requestParams cannot be null***");
        } else {
            if (needPage) {
                params.put(pageName, page);
            }
            if (needSize) {
                params.put(sizeName, size);
            }

            if (search_et != null && search_et.getText().length() > 0) {
                params.put("doc_name", search_et.getText().toString());
            }
            params.put("order", listOrderDESC?"DESC":"ASC");//排序


        }
        // Results go to handleCourseRequestSuccess on success; failure handling below also undoes
        // the page step.
        new CommonListRequest(mContext, page, url, params, getGsonType(),
                new CCRequestCallback<CommonListJson>() {
                    @Override
                    public void onSuccess(CommonListJson oc) {
                        handleCourseRequestSuccess(oc, "");
                        dismissProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        dismissProgress();
                        stop();
                        // Undoes a load-more step so the next attempt retries the same page; page
                        // 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        // With nothing shown, the empty view appears when the network is up, else
                        // the no-network view if default images are on; over 4 items shows the
                        // footer error, and 1 to 4 items leave the list unchanged.
                        if (dataList.isEmpty()) {
                            recyclerView.hideFooter();
                            if (NetUtils.isNetworkAvailable(mContext)) {
                                showEmptyResult();
                            } else if (showDefaultImage){
                                errorHintController.showNoNetWork();
                            }
                        } else if (dataList.size() > 4) {
                            recyclerView.setNetError();
                        }
                        // The server message is toasted only while the fragment is visible.
                        if (isVisible) {
                            HDUtil.showToast(msg);
                        }
                    }
                });
    }

    /**
     * 处理数据成功后的数据
     * @param data
     * @param erro
     */
    protected void handleCourseRequestSuccess(CommonListJson data, String erro) {
        try {
            stop();
            // Status is derived locally: any non-empty docs list yields "10000", otherwise
            // noMoreFlag, so with the default flag every response takes either the data branch or
            // handleNoData.
            String status = (data != null && data.getDocs() != null && !data.getDocs().isEmpty())
                    ? "10000" : noMoreFlag;
            if ("10000".equals(status)) {
                errorHintController.hide();
                // Page 1 replaces the current contents; later pages append.
                if (page == 1) {
                    dataList.clear();
                }

                //设置数据
                dataList.addAll(data.getDocs());

                adapter.notifyDataSetChanged();
                if (dataList.isEmpty()) {
                    showEmptyResult();
                } else {
                    // End is reached when current >= pages; e.g. current 2 of 2 stops load-more,
                    // while 1 of 2 keeps it active.
                    recyclerView.setNoMore(data.getCurrent() >= data.getPages());
                }
            } else if (noMoreFlag.equals(status)) {
                handleNoData();
            } else if (!TextUtils.equals(otherLoginFlag, status)) {
                showEmptyResult();
                if (showDefaultImage && !TextUtils.isEmpty(erro)) {
                    HDUtil.showToast(erro);
                }
            }
        } catch (Exception e) {
            // Any exception while handling ends refreshing and shows a generic data-error toast
            // instead of crashing.
            e.printStackTrace();
            stop();
            HDUtil.showToast(mContext.getString(R.string.data_error));
        }
    }

    /**
     * 停止加载数据，如果是第一页并且界面为能展示数据，显示空布局
     */
    private void handleNoData() {
        // An empty first page clears the list and shows the empty view; an empty later page marks
        // the end and returns page to the last page that had data, e.g. 3 back to 2.
        if (page == 1) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            showEmptyResult();
        } else {
            recyclerView.setNoMore(true);
            page--;
            Tools.loge(TAG, "page ==" + page);
        }
    }

    /**
     * Parses the MerList field of object with getGsonType and appends its items to t; returns true
     * only when at least one item was added, and false if parsing throws.
     */
    protected boolean handleJsonData(String json, JSONObject object, ArrayList<T> t) {
        boolean empty = false;
        try {
            String data = object.optString("MerList");
            ArrayList<T> lstData = new Gson().fromJson(data, getGsonType());
            if (lstData != null && !lstData.isEmpty()) {
                t.addAll(lstData);
                empty = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return empty;
    }

    /**
     * 展示空界面
     */
    protected void showEmptyResult() {
        // With default images off, an empty result shows nothing; with search text present, the
        // search-specific empty view is used.
        if (showDefaultImage) {
            recyclerView.hideFooter();

            if (search_et != null && search_et.getText().length() > 0) {
                errorHintController.showEmptySearch();
            } else {
                errorHintController.showEmpty();
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // adapter is only set in initView, so refreshes before the list exists are ignored.
        if (adapter == null) {
            return;
        }
        Tools.loge(TAG, "page ==" + page);

        // Resetting before getData means refresh always fetches the unfiltered first page in
        // descending order.
        onReset();

        getData();

        recyclerView.scrollToPosition(0);
        // The listener is notified once the request is sent, not when it completes.
        if (refreshListener != null) refreshListener.refreshOut();
    }

    public void onClose() {
        //隐藏键盘
        Tools.hideSoftInput(mContext);

        // Resets search state and page without issuing a request.
        onReset();
    }

    @Override
    public void onLoadMore() {//上拉加载
        // Offline load-more shows the footer error and leaves page unchanged.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            recyclerView.setNetError();
            return;
        }
        page++;
        Tools.loge(TAG, "onLoadMore page=" + page);
        getData();
    }

    public void setOnRefreshOutDataListener(RefreshOutDataListener l) {
        refreshListener = l;
    }

    public boolean isObtainDataFirst() {
        return obtainDataFirst;
    }

    /**
     * initView reads this once, so it takes effect only if set before onCreateView.
     */
    public void setObtainDataFirst(boolean obtainDataFirst) {
        this.obtainDataFirst = obtainDataFirst;
    }

    public void setShowDefaultImage(boolean show) {
        showDefaultImage = show;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    /**
     * Applied to the recycler only in initView, so later calls do not change an existing list.
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    protected int getBackgroundColor() {
        return mbackgroundColor;
    }

    public void setOnItemClickListener(DocListAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    protected void setErrorRootDpMarginTop(int dp) {
        errorRootDpMarginTop = dp;
    }

    public RefreshOutDataListener getRefreshListener() {
        return refreshListener;
    }

    /**
     * 刷新接口
     */
    public interface RefreshOutDataListener {
        /**
         * Called from onRefresh after the reload request is sent.
         */
        void refreshOut();
    }

    /**
     * Item监听接口
     */
    public interface OnItemClickListener<T> {
        /**
         * Separate from DocListAdapter.OnItemClickListener, which is the type mOnItemClickListener
         * and the subclasses use.
         */
        void onItemClick(T t, int position);
    }

    /**
     *
     * 重置数据
     */
    protected void onReset() {
        //重置搜索内容
        page = 1;
        // Null checks cover fragments whose search bar is hidden; clearing the text also fires the
        // TextWatcher, which restores the search icon.
        if (search_et != null) {
            search_et.clearFocus();
            search_et.setText("");

        }

        if (search_cancel != null) search_cancel.setVisibility(View.GONE);

        listOrderDESC = true;
        if (search_time_btn != null) search_time_btn.setImageResource(R.mipmap.cc_btn_search_order_desc);
        if (et_iv != null) et_iv.setImageResource(R.mipmap.cc_btn_search);
    }

    /**
     * 是否显示search
     * @return
     */
    protected abstract boolean isShowSearchView();
}
