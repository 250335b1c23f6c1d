/*
 * Ok button of the login screen's JavaScript confirm dialog; confirming the JsResult makes the
 * page's waiting confirm() call return true.
 */
package com.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class LoginJsConfirmOkListener implements DialogInterface.OnClickListener {
    final LoginChromeClient parent;
    final JsResult result;

    LoginJsConfirmOkListener(LoginChromeClient loginChromeClient, JsResult jsResult) {
        this.parent = loginChromeClient;
        this.result = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        this.result.confirm();
    }
}
