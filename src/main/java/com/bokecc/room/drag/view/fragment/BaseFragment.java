/*
 * Gives room fragments helpers that show or hide the host activity's loading indicator, but only
 * when that activity is a CCBaseActivity.
 */
package com.bokecc.room.drag.view.fragment;

import android.support.v4.app.Fragment;

import com.bokecc.room.drag.view.base.CCBaseActivity;

/**
 * Base of the room's fragments.
 */
public abstract class BaseFragment extends Fragment {

    protected void showProgress() {
        // When the fragment is detached, getActivity() returns null and instanceof is false, so
        // the call does nothing.
        if (getActivity() instanceof CCBaseActivity) {
            ((CCBaseActivity) getActivity()).showLoading();
        }
    }

    protected void dismissProgress() {
        if (getActivity() instanceof CCBaseActivity) {
            ((CCBaseActivity) getActivity()).dismissLoading();
        }
    }
}
