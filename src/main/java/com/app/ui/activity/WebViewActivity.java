/*
 * newIntent packs the url, from and title extras that onCreate reads back. onCreate sets the title
 * when one is given, builds a WebView with JavaScript on, completes the URL and loads it. finish
 * always sets RESULT_WEB_DONE before closing, whatever closes the screen.
 */
package com.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.YYApplication;

/**
 * The app's web screen: shows a page, such as a pay page, with its title. A path without a
 * scheme is on the app's server, and the entry ("from") that opened it goes along. Closing it answers RESULT_WEB_DONE to a screen that opened it
 * for a result.
 */
public class WebViewActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final int RESULT_WEB_DONE = 200;

    public static Intent newIntent(Context context, String url, String from, String title) {
        return new Intent(context, WebViewActivity.class).putExtra(EXTRA_URL, url).putExtra("from", from)
                .putExtra("title", title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null && title.length() > 0) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null && !url.startsWith("http")) {
            // Example: "pay/order" becomes the server URL followed by "pay/order"; any value
            // starting with http, https included, is left as it is.
            url = YYApplication.getInstance().getServerUrl() + url;
        }
        // The page learns which entry of the app opened it.
        String from = getIntent().getStringExtra("from");
        if (url != null && from != null && from.length() > 0) {
            // Example: ".../pay?id=5" with from "vip" becomes ".../pay?id=5&from=vip", while a URL
            // without "?" gets "?from=vip".
            url = url + (url.contains("?") ? "&" : "?") + "from=" + from;
        }
        webView.loadUrl(url);
    }

    @Override
    public void finish() {
        setResult(RESULT_WEB_DONE);
        super.finish();
    }
}
