/*
 * Cancel button of the login screen's JavaScript confirm dialog; cancelling the JsResult makes the
 * page's waiting confirm() call return false.
 */
package com.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class LoginJsConfirmCancelListener implements DialogInterface.OnClickListener {
    final LoginChromeClient parent;
    final JsResult result;

    LoginJsConfirmCancelListener(LoginChromeClient loginChromeClient, JsResult jsResult) {
        this.parent = loginChromeClient;
        this.result = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        this.result.cancel();
    }
}
