/*
 * Chrome client for the login WebView, like the browser one but without file chooser or
 * geolocation handling. Page titles go to LoginActivity.updateTitle, and progress goes to the
 * progress bar when it exists. JavaScript alert and confirm show non-cancelable dialogs whose
 * Login listeners resolve the JsResult, so the page always gets an answer from a button.
 */
package com.activity;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class LoginChromeClient extends WebChromeClient {
    final LoginActivity activity;

    LoginChromeClient(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The activity's title is updated before the default handling runs.
        this.activity.updateTitle(title);
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(new ContextThemeWrapper(this.activity, android.R.style.ThemeOverlay_Material_Light)).setTitle(null).setMessage(message).setPositiveButton(android.R.string.ok, new LoginJsAlertOkListener(this, result)).setCancelable(false).create().show();
        // Returning true tells the WebView the alert is handled here, so it shows none of its own.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(new ContextThemeWrapper(this.activity, android.R.style.ThemeOverlay_Material_Light)).setTitle(null).setMessage(message).setPositiveButton(android.R.string.ok, new LoginJsConfirmOkListener(this, result)).setNegativeButton(android.R.string.cancel, new LoginJsConfirmCancelListener(this, result)).setCancelable(false).create().show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The null check lets the activity run without a progress bar.
        if (this.activity.progressBar != null) {
            this.activity.progressBar.setProgress(newProgress);
        }
    }
}
