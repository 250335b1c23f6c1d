/*
 * Connects browser WebView events to BrowserActivity's UI. File uploads and geolocation requests
 * first go through PermissionHelper, and ChooserCallbackImpl or GeolocationPermissionListener
 * answers the WebView once the permission result is known. JavaScript alert and confirm are
 * replaced by non-cancelable dialogs whose buttons resolve the JsResult. Page progress feeds the
 * activity's progress bar when one exists.
 */
package com.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.utils.PermissionHelper;

class BrowserChromeClient extends WebChromeClient {
    final BrowserActivity activity;

    BrowserChromeClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Returning true tells the WebView the chooser is handled here and that filePathCallback
        // will be answered later by the callback object.
        PermissionHelper.getInstance().requestPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE", new ChooserCallbackImpl(this, filePathCallback, params));
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Non-cancelable, so the only way out is Ok, which confirms the JsResult; the page's
        // script waits until then.
        new AlertDialog.Builder(new ContextThemeWrapper(this.activity, android.R.style.ThemeOverlay_Material_Light)).setTitle(null).setMessage(message).setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result)).setCancelable(false).create().show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Ok confirms and Cancel cancels, so the page's confirm() gets true or false; a back press
        // cannot close it without an answer.
        new AlertDialog.Builder(new ContextThemeWrapper(this.activity, android.R.style.ThemeOverlay_Material_Light)).setTitle(null).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result)).setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener(this, result)).setCancelable(false).create().show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // progressBar may be null, and progress updates are then skipped rather than failing.
        if (this.activity.progressBar != null) {
            this.activity.progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The origin is carried along so the permission result is reported for the same site that
        // asked.
        PermissionHelper.getInstance().requestPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION", new GeolocationPermissionListener(this, callback, origin));
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
