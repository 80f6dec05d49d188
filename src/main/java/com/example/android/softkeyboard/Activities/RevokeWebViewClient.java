package com.example.android.softkeyboard.Activities;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the progress bar while a page loads, and keeps links inside the screen. */
class RevokeWebViewClient extends WebViewClient {

    private final WebViewActivity activity;

    RevokeWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBarParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBarParent.setVisibility(View.GONE);
    }
}
