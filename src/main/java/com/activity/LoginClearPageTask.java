/*
 * Runnable that blanks the login WebView by loading about:blank, replacing whatever page was
 * showing.
 */
package com.activity;

class LoginClearPageTask implements Runnable {
    final LoginActivity activity;

    LoginClearPageTask(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void run() {
        this.activity.webView.loadUrl("about:blank");
    }
}
