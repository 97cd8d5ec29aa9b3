package com.bokecc.cloudclass.demo.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sets the layout of getLayoutId, then lets the page find its views in onViewCreated.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onViewCreated, so that findViewById there finds the page's
        // views.
        setContentView(getLayoutId());
        onViewCreated();
    }

    protected abstract int getLayoutId();

    protected abstract void onViewCreated();
}
