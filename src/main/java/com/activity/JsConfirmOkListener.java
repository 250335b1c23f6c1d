/*
 * Ok button of the browser's JavaScript confirm dialog; confirming the JsResult makes the page's
 * waiting confirm() call return true.
 */
package com.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener implements DialogInterface.OnClickListener {
    final BrowserChromeClient client;
    final JsResult result;

    JsConfirmOkListener(BrowserChromeClient browserChromeClient, JsResult jsResult) {
        this.client = browserChromeClient;
        this.result = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        this.result.confirm();
    }
}
