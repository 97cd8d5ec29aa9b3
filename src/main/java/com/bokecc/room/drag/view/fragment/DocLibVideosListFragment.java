/*
 * Lists videos the same way as the document list but with a VideoListAdapter and DocLibVideoBean
 * items, sending room, account and is_migrate=1 params to its own endpoint. The search bar is
 * hidden, so requests never carry doc_name and the order stays DESC because the sort button is
 * never wired. As with the document list, onVisible is empty and loads come from initView or
 * refresh.
 */
package com.bokecc.room.drag.view.fragment;

import android.support.v7.widget.RecyclerView;

import com.bokecc.room.drag.model.DocLibVideoBean;
import com.bokecc.room.drag.view.fragment.adapter.DocListAdapter;
import com.bokecc.room.drag.view.fragment.adapter.VideoListAdapter;
import com.bokecc.sskt.base.CCAtlasClient;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class DocLibVideosListFragment extends CommonListFragment{

    /**
     * Created in the constructor so the adapter from getAdapter and the list from getDataList are
     * the same object the base class fills.
     */
    private ArrayList<DocLibVideoBean> dataList;

    public DocLibVideosListFragment() {
        dataList = new ArrayList<>();
    }

    @Override
    protected void onVisible() {
        //可见时不自动加载数据
    }

    @Override protected RecyclerView.Adapter getAdapter() {
        VideoListAdapter adapter = new VideoListAdapter(mContext, dataList);
        // VideoListAdapter takes DocListAdapter's listener type; clicks reach mOnItemClickListener
        // when it is set.
        adapter.setOnItemClickListener(new DocListAdapter.OnItemClickListener<DocLibVideoBean>() {
            @Override
            public void onItemClick(DocLibVideoBean VideoBean, int position) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(VideoBean, position);
            }
        });
        return adapter;
    }

    @Override protected HashMap<String, Object> getRequestParams() {
        // A new map on each call; the base class adds paging and order keys to it.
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
        return new TypeToken<ArrayList<DocLibVideoBean>>() {
        }.getType();
    }

    @Override protected String getRequestUrl() {
        return "https://api.service.example/api/v1/serve/video/onrelated";
    }

    /**
     * false keeps the search bar gone, so its widget fields in the base class stay null.
     */
    @Override protected boolean isShowSearchView() {
        return false;
    }
}
