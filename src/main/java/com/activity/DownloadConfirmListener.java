/*
 * Download button of the download prompt; it passes the browser activity and the remembered URL to
 * FbUtils.downloadWithPermission and then closes the dialog.
 */
package com.activity;

import android.content.DialogInterface;

import com.utils.FbUtils;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final String url;
    final BrowserDownloadListener parent;

    DownloadConfirmListener(BrowserDownloadListener browserDownloadListener, String url) {
        this.parent = browserDownloadListener;
        // The URL is captured when the prompt is built, because the click callback receives none.
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        FbUtils.downloadWithPermission(this.parent.activity, this.url);
        dialog.dismiss();
    }
}
