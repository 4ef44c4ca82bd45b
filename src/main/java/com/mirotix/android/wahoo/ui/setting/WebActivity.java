/*
 * The static helpers pass a title and a full URL as extras. afterCreated shows the title and loads
 * the URL in the WebView. The terms and privacy helpers build their URL by adding a fixed path to
 * the API host of GroukSdk's current environment.
 */
package com.mirotix.android.wahoo.ui.setting;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.Utils;
import com.im.android.sdk.session.Env;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

/**
 * Shows a web page under a title bar; the terms and the privacy policy are pages of the current
 * environment's API host.
 */
public class WebActivity extends BaseActivity {

    public Titlebar titleBar;
    public WebView webView;

    public static void loadTerms() {
        load(CommonUtils.getString(R.string.text_terms), "/terms.html");
    }

    public static void loadPrivacy() {
        load(CommonUtils.getString(R.string.text_privacy), "/privacy.html");
    }

    private static void load(String title, String path) {
        Intent intent = new Intent(Utils.getApp(), WebActivity.class);
        intent.putExtra("title", title);
        // Env.enableSsl is passed to getApiHost to pick the host string, and the path is added
        // after it. For example, "/terms.html" is appended to that host.
        intent.putExtra("url", GroukSdk.getInstance().currentEnv().getApiHost(Env.enableSsl()) + path);
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_web;
    }

    @Override
    public void afterCreated() {
        titleBar = findViewById(R.id.titleBar);
        webView = findViewById(R.id.webView);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        // With a plain WebViewClient set, links open inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history; only on the first page does it close the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
