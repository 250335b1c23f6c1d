/*
 * Runs after a permission request for a web page's file picker. When the permission is granted it
 * opens the shared FileChooser with the activity, callback and params.
 */
package com.activity;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.utils.FileChooser;
import com.utils.PermissionHelper;

class ChooserCallbackImpl implements PermissionHelper.PermissionCallback {
    final BrowserChromeClient chooser;
    final ValueCallback callback;
    final WebChromeClient.FileChooserParams params;

    ChooserCallbackImpl(BrowserChromeClient chooser, ValueCallback callback, WebChromeClient.FileChooserParams params){
        this.chooser = chooser;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void onGranted() {
        FileChooser fileChooser = FileChooser.getInstance();
        fileChooser.showFileChooser(chooser.activity, callback, params);
    }

    @Override
    public void onDenied() {
        // Answering null ends the page's pending file request without any files.
        callback.onReceiveValue(null);
    }
}
