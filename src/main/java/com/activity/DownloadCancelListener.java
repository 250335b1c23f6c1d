/*
 * Cancel button of the download prompt; it only dismisses the dialog, so no download begins and
 * the WebView is unaffected.
 */
package com.activity;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final BrowserDownloadListener parent;

    DownloadCancelListener(BrowserDownloadListener browserDownloadListener) {
        this.parent = browserDownloadListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
