/*
 * Answers a pending WebView geolocation prompt once PermissionHelper reports the location
 * permission result, using the origin saved at request time.
 */
package com.activity;

import android.webkit.GeolocationPermissions;

import com.utils.PermissionHelper;

class GeolocationPermissionListener implements PermissionHelper.PermissionCallback {
    final BrowserChromeClient client;
    final GeolocationPermissions.Callback callback;
    final String origin;

    GeolocationPermissionListener(BrowserChromeClient client, GeolocationPermissions.Callback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onGranted() {
        // Allows the origin and passes retain as true so the WebView keeps the decision.
        this.callback.invoke(this.origin, true, true);
    }

    @Override
    public void onDenied() {
        // Denies without retaining, so the site may ask again later.
        this.callback.invoke(this.origin, false, false);
    }
}
