/*
 * Runnable that loads a fixed mobile site URL into the login WebView, reaching the activity
 * through its LoginWebViewClient.
 */
package com.activity;

class LoginFacebookLoadTask implements Runnable {
    final LoginWebViewClient parent;

    LoginFacebookLoadTask(LoginWebViewClient loginWebViewClient) {
        this.parent = loginWebViewClient;
    }

    @Override
    public void run() {
        this.parent.activity.webView.loadUrl("https://touch.facebook.com/");
    }
}
