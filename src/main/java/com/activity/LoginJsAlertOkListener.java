/*
 * Ok button of the login screen's JavaScript alert dialog; confirming the JsResult lets the page's
 * waiting alert() call return so its script continues.
 */
package com.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class LoginJsAlertOkListener implements DialogInterface.OnClickListener {
    final LoginChromeClient parent;
    final JsResult result;

    LoginJsAlertOkListener(LoginChromeClient loginChromeClient, JsResult jsResult) {
        this.parent = loginChromeClient;
        this.result = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        this.result.confirm();
    }
}
