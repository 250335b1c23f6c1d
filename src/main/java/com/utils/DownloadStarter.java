package com.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * Permission callback that queues the URL with the system DownloadManager once storage access is
 * granted, then shows a short toast. A denial does nothing.
 */
final class DownloadStarter implements PermissionHelper.PermissionCallback {

    final Activity activity;
    final String url;

    DownloadStarter(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onGranted() {

        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // Allows Wi-Fi and mobile data, including roaming, and lets the media scanner index the
        // finished file. The notification stays visible after completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(true)
                .allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        String dirType = MediaFileUtils.getDirType(url);

        File targetDir = Environment.getExternalStoragePublicDirectory(dirType);
        // Creates the public directory before queuing. The mkdirs result is ignored, so an
        // existing directory is not an error.
        targetDir.mkdirs();

        // The directory type and the file name are both derived from the same URL by
        // MediaFileUtils.
        request.setDestinationInExternalPublicDir(dirType, MediaFileUtils.buildFileName(url));

        // add request into DownloadManager queue
        dm.enqueue(request);
        Toast.makeText(activity, "Start download...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDenied() {
    }
}
