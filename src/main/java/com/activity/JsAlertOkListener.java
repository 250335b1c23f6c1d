/*
 * Ok button of the browser's JavaScript alert dialog; confirming the JsResult releases the page's
 * blocked alert() call so its script continues.
 */
package com.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertOkListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient client;
    final JsResult result;

    JsAlertOkListener(BrowserChromeClient browserChromeClient, JsResult jsResult) {
        this.client = browserChromeClient;
        this.result = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        this.result.confirm();
    }
}
