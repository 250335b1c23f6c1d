/*
 * Cancel button of the browser's JavaScript confirm dialog; cancelling the JsResult makes the
 * page's waiting confirm() call return false.
 */
package com.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient client;
    final JsResult result;

    JsConfirmCancelListener(BrowserChromeClient browserChromeClient, JsResult jsResult) {
        this.client = browserChromeClient;
        this.result = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        this.result.cancel();
    }
}
