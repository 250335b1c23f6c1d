package com.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.utils.FbUtils;

/**
 * WebViewClient for the browser screen: redirect wrappers are unwrapped, links that
 * FbUtils.handleExternalLink takes leave the page, and the progress bar restarts and ends with
 * each page.
 */
class BrowserWebViewClient extends WebViewClient {
    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String target = FbUtils.unwrapRedirectUrl(url);
        // A wrapper without its "u" parameter unwraps to null and loads as it is.
        if (target == null) {
            return false;
        }
        if (FbUtils.handleExternalLink(this.activity, target)) {
            return true;
        }
        // An unwrapped target is loaded in place of its wrapper.
        if (!target.equals(url)) {
            view.loadUrl(target);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The progress bar may be null; updates are skipped then.
        if (this.activity.progressBar != null) {
            this.activity.progressBar.setProgress(0);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this.activity.progressBar != null) {
            this.activity.progressBar.setProgress(100);
        }
    }
}
