/*
 * Receives the media scanner's result for a saved download and does nothing with the path or uri.
 */
package com.SelraBex;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final PhotoPageFragment fragment;

    MediaScanListener(PhotoPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
