/*
 * RecyclerView adapter for the document list. Each row shows a bean's name, and its selected state
 * comes from the bean's own flag. Tapping a row makes that row the only selection and reports its
 * position. The three changeSelect overloads set the flag on at most one bean, chosen by position,
 * identity or id, and then redraw every row.
 */
package com.bokecc.room.drag.view.multimedia.doc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.DocListBean;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;

public class DocListViewAdapter extends BaseRecycleAdapter<DocListViewAdapter.RoomDocListViewHolder, DocListBean> {

    private OnItemCLickListener onItemCLickListener;

    public DocListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemView(int type) {
        return R.layout.cc_saas_view_doc_item_layout;
    }

    @Override
    public RoomDocListViewHolder getViewHolder(View view, int viewType) {
        return new RoomDocListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomDocListViewHolder holder, final int position) {
        // mDatas is the list handed in through bindDatas, which DocListView fills.
        DocListBean model = mDatas.get(position);

        holder.tv_name.setText(model.getName());

        // The selected state drives the text view's selected-state styling.
        holder.tv_name.setSelected(model.isSelect());

        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCLickListener != null) {
                    // Selection changes only when a listener is set. position is the value
                    // captured at bind time.
                    changeSelect(position);
                    onItemCLickListener.onClickItem(position);
                }
            }
        });
    }

    /**
     * A position outside the list, for example -1, clears every selection.
     */
    public void changeSelect(int position) {
        for (int i = 0; i < mDatas.size(); i ++) {
            mDatas.get(i).setSelect(i == position);
        }
        notifyDataSetChanged();
    }

    public void changeSelect(DocListBean docListBean) {
        for (DocListBean bean : mDatas) {
            // Compares by reference, so an equal but distinct bean is not selected.
            bean.setSelect(bean == docListBean);
        }
        notifyDataSetChanged();
    }

    public void changeSelect(String rid) {
        for (DocListBean bean : mDatas) {
            // Selects every bean whose id equals rid; a null rid matches beans with a null id.
            bean.setSelect(TextUtils.equals(bean.getId(), rid));
        }
        notifyDataSetChanged();
    }

    final class RoomDocListViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        private View itemView;

        private TextView tv_name;

        private LinearLayout ll_item;

        RoomDocListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            tv_name = (TextView) itemView.findViewById(R.id.view_doc_item_name_tv);

            ll_item = (LinearLayout) itemView.findViewById(R.id.view_doc_item_ll);
        }
    }

    public void setOnItemCLickListener(OnItemCLickListener onItemCLickListener) {
        this.onItemCLickListener = onItemCLickListener;
    }

    public interface OnItemCLickListener {
        public void onClickItem(int position);
    }
}
