/*
 * Shows the privacy policy by loading a fixed remote page into the layout's WebView.
 */
package com.bokecc.cloudclass.demo.activity;

import android.webkit.WebView;

import com.bokecc.cloudclass.demo.R;
import com.bokecc.cloudclass.demo.base.BaseActivity;

/**
 * 隐私政策页面
 */
public class PolicyActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_policy;
    }

    @Override
    protected void onViewCreated() {
        // Loading waits for onViewCreated so that the WebView already exists.
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("https://api.example/common-user/ClassPrivacyPolicy.html");
    }

}
