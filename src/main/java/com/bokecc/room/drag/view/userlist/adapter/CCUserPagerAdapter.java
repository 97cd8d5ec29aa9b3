/*
 * Pages a ViewPager through a list of user list views. Each page is the view itself: it is added
 * to the container when the page is created and removed when it is destroyed, so the view also
 * serves as the page key.
 */
package com.bokecc.room.drag.view.userlist.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bokecc.room.drag.view.userlist.fragment.BaseUserListView;

import java.util.ArrayList;

public class CCUserPagerAdapter extends PagerAdapter {

    private ArrayList<BaseUserListView> fragmentList;

    public CCUserPagerAdapter(ArrayList<BaseUserListView> fragmentList) {
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        // The list size is read on every call, so after the list changes the ViewPager has to be
        // told through notifyDataSetChanged.
        return fragmentList.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(fragmentList.get(position));
        return fragmentList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(fragmentList.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // An identity check is enough because instantiateItem returns the same view it added to
        // the container.
        return view == o;
    }

}
