/*
 * Lists documents through CommonListFragment's paging, search and sort: it supplies the endpoint,
 * room and account params with is_migrate=1, a DocListAdapter over its own list, and a Gson type
 * for DocLibDocBean. onVisible is empty, so becoming visible after the view exists does not
 * trigger a load; loads come from initView, refresh and the search controls.
 */
package com.bokecc.room.drag.view.fragment;

import android.support.v7.widget.RecyclerView;

import com.bokecc.room.drag.model.DocLibDocBean;
import com.bokecc.room.drag.view.fragment.adapter.DocListAdapter;
import com.bokecc.sskt.base.CCAtlasClient;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class DocLibDocsListFragment extends CommonListFragment {

    /**
     * Created in the constructor so getAdapter and getDataList, both called from initView, share
     * one list that the base class fills and the adapter renders.
     */
    private ArrayList<DocLibDocBean> dataList;

    public DocLibDocsListFragment() {
        dataList = new ArrayList<>();
    }



    @Override
    protected void onVisible() {
        //可见时不自动加载数据
    }


    @Override protected RecyclerView.Adapter getAdapter() {
        DocListAdapter adapter = new DocListAdapter(mContext, dataList);
        // Item clicks are forwarded to the listener set via setOnItemClickListener, when one is
        // set.
        adapter.setOnItemClickListener(new DocListAdapter.OnItemClickListener<DocLibDocBean>() {
            @Override
            public void onItemClick(DocLibDocBean docBean, int position) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(docBean, position);
            }
        });
        return adapter;
    }

    @Override protected HashMap<String, Object> getRequestParams() {
        // A new map on each call, into which the base class then puts page, size, search and order
        // keys.
        HashMap<String, Object> params = new HashMap<>();
        params.put("room_id", CCAtlasClient.getInstance().getRoomId());
        params.put("account_id", CCAtlasClient.getInstance().getUserId());
        params.put("is_migrate", 1);
        return params;
    }

    @Override protected ArrayList getDataList() {
        return dataList;
    }

    @Override protected Type getGsonType() {
        return new TypeToken<ArrayList<DocLibDocBean>>() {
        }.getType();
    }

    @Override protected String getRequestUrl() {

        return "https://api.service.example/api/v1/serve/doc/auth/list";
    }

    @Override protected boolean isShowSearchView() {
        return true;
    }


}
