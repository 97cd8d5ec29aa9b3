/*
 * A panel with a document list and two buttons that switch between the blackboard and the document
 * view. docNames holds the documents, newest first, and is handed to DocListViewAdapter. Each
 * change here is followed by an adapter refresh or a changeSelect call. Row positions reported by
 * the adapter are used as indexes into docNames, so the two lists must stay in step. Row clicks
 * and button clicks are reported through OnVisibleCLickListener.
 */
package com.bokecc.room.drag.view.multimedia.doc;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.DocListBean;
import com.bokecc.room.drag.view.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocListView extends RelativeLayout {
    private final String TAG = DocListView.class.getSimpleName();

    private TextView goDrawBoard;
    private TextView goDocView;

    private LinearLayout doListRecoveryLl;

    private RecyclerView recyclerView;

    /** 多文档列表适配器 */
    private DocListViewAdapter docAdapter;
    /**
     * Kept newest first because updateData inserts at index 0.
     */
    private List<DocListBean> docNames = new ArrayList<>();

    private OnVisibleCLickListener onVisiableCLickListener;

    public void initData() {

    }

    public DocListView(Context context) {
        super(context);
        initView(context);
        initData();
    }

    public DocListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
    }

    public DocListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
    }

    private void initView(Context context) {
        // Inflated with attachToRoot set to true, so the findViewById calls below search the
        // inflated children of this layout.
        LayoutInflater.from(context).inflate(R.layout.cc_saas_view_doc_list_layout, this, true);

        goDrawBoard = (TextView) findViewById(R.id.goDrawBoard);
        goDrawBoard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the blackboard button disables that button and enables the document
                // button before the listener is told.
                selectDrawBoard(false);
                if (onVisiableCLickListener != null) {
                    onVisiableCLickListener.onShowBlackBoard();
                }
            }
        });
        goDocView = (TextView) findViewById(R.id.goDocView);
        goDocView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDrawBoard(true);
                if (onVisiableCLickListener != null) {
                    onVisiableCLickListener.onShowDocView();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.doc_list_rv);
        docAdapter = new DocListViewAdapter(context);
        docAdapter.bindDatas(docNames);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, 0, Color.parseColor("#E8E8E8"), 0, 0, 1));
        recyclerView.setAdapter(docAdapter);

        docAdapter.setOnItemCLickListener(new DocListViewAdapter.OnItemCLickListener() {
            @Override
            public void onClickItem(int position) {
                if (onVisiableCLickListener != null) {
                    // The adapter position indexes docNames directly.
                    onVisiableCLickListener.onVisible(docNames.get(position));
                }
            }
        });
    }

    /**
     * The new document goes to the top and becomes the only selected row; changeSelect(0) also
     * refreshes the list.
     */
    public void updateData(DocListBean data) {
        docNames.add(0, data);
        docAdapter.changeSelect(0);
    }

    /**
     * Matches by id. If no id matches, every row ends up unselected.
     */
    public void selectItem(String rid) {
        docAdapter.changeSelect(rid);
    }

    public boolean hasData() {
        return !docNames.isEmpty();
    }

    /**
     * 设置点击时用于选择文档的接口
     * @param onVisiableCLickListener
     */
    public void setOnVisiableCLickListener(OnVisibleCLickListener onVisiableCLickListener) {
        this.onVisiableCLickListener = onVisiableCLickListener;
    }

    public interface OnVisibleCLickListener {
        void onVisible(DocListBean docListBean);

        void onShowBlackBoard();

        void onShowDocView();
    }

    /**
     * 移除文档数据
     * @param rid
     */
    public void removeData(String rid) {
        // Removes only the first bean whose id matches; a rid with no match leaves the list
        // untouched.
        Iterator iterator = docNames.iterator();
        while (iterator.hasNext()) {
            DocListBean docListBean = (DocListBean) iterator.next();
            if (TextUtils.equals(docListBean.getId(), rid)) {
                Tools.log(TAG, "removeData rid=" + rid);
                iterator.remove();
                docAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 移除文档数据
     * @param rid
     */
    public void removeData(String rid, DocListBean lastSelectListBean) {
        Iterator<DocListBean> iterator = docNames.iterator();
        while (iterator.hasNext()) {
            DocListBean docListBean = iterator.next();
            if (TextUtils.equals(docListBean.getId(), rid)) {
                Tools.log(TAG, "removeData rid=" + rid);
                iterator.remove();
                docAdapter.notifyDataSetChanged();
                break;
            }
        }
        // The previous selection is restored by identity (==), not by id. If that bean was just
        // removed or is not in the list, the selection flags stay as they are.
        if (lastSelectListBean != null) {
            for (DocListBean listBean : docNames) {
                if (listBean == lastSelectListBean) {
                    Tools.log(TAG, "changeSelect rid=" + lastSelectListBean.getId());
                    docAdapter.changeSelect(listBean);
                    break;
                }
            }
        }
    }

    public void removeAllData() {
        docNames.clear();
        docAdapter.notifyDataSetChanged();
    }

    public int getDocListCount() {
        return docNames.size();
    }

    /**
     * Returns the first bean with an equal id, or null. TextUtils.equals counts two nulls as
     * equal.
     */
    public DocListBean containDoc(String id) {
        for (DocListBean bean : docNames) {
            if (TextUtils.equals(id, bean.getId())) {
                return bean;
            }
        }
        return null;
    }

    public void removeAV() {
        // Removes only the first bean of type 1. The break right after remove stops the for-each
        // from advancing over the changed list, which would throw ConcurrentModificationException.
        if (docNames.isEmpty()) return;
        for (DocListBean bean : docNames) {
            if (bean.getType() == 1) {
                docNames.remove(bean);
                docAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * true enables the blackboard button and disables the document button, false does the reverse.
     * The enabled button is the one the user can switch to.
     */
    public void selectDrawBoard(boolean isNotCourse) {
        goDrawBoard.setEnabled(isNotCourse);
        goDocView.setEnabled(!isNotCourse);
    }

    public void setSelectNothing() {
        // Both buttons are disabled, so neither switch can be tapped.
        goDrawBoard.setEnabled(false);
        goDocView.setEnabled(false);
    }
}
