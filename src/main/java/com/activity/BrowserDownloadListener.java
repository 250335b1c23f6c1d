/*
 * Intercepts downloads started in the browser WebView and asks the user first, showing the URL as
 * the title. Download hands the URL to DownloadConfirmListener, and Cancel just closes the dialog.
 */
package com.activity;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.webkit.DownloadListener;

class BrowserDownloadListener implements DownloadListener {
    final BrowserActivity activity;

    BrowserDownloadListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Unlike the JavaScript dialogs this one stays cancelable, so dismissing it starts
        // nothing.
        new AlertDialog.Builder(new ContextThemeWrapper(this.activity, android.R.style.ThemeOverlay_Material_Light)).setTitle(url).setMessage("Do you want to download this file?").setPositiveButton("Download", new DownloadConfirmListener(this, url)).setNegativeButton("Cancel", new DownloadCancelListener(this)).show();
    }
}
