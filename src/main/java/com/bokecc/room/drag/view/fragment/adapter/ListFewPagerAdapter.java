/*
 * Serves a fixed list of fragments, given by the caller, as pager pages, one page per entry in
 * list order.
 */
package com.bokecc.room.drag.view.fragment.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bokecc.room.drag.view.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 文档库内用于文档列表和音视频列表切换的Pager
 */
public class ListFewPagerAdapter extends FragmentPagerAdapter {
    private BaseFragment mCurrentFragment;
    /**
     * Held by reference: getItem and getCount read it directly, so the caller's list decides the
     * pages.
     */
    private ArrayList<BaseFragment> list;

    public ArrayList<BaseFragment> getList() {
        return list;
    }

    public ListFewPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public BaseFragment getItem(int position) {
        // FragmentPagerAdapter asks for a page only when it has none stored for that position, and
        // it gets back the instance from list.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public BaseFragment getmCurrentFragment() {
        return mCurrentFragment;
    }
}
