package com.utils;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Where a downloaded photo or video is kept: the public folder chosen for the URL (DownloadStarter
 * downloads there too), under the URL's last path segment, or for a segment with no extension
 * (a profile picture's "picture") under all path segments joined.
 */
public class MediaFileUtils
{
    public static String buildFileName(String url) {

        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        return name.contains(".") ? name : TextUtils.join("_", uri.getPathSegments());
    }

    /**
     * The public folder a download goes to, by the extension of the URL's last path segment. URLs
     * that are neither images nor videos go to Downloads.
     */
    static String getDirType(String url) {

        if (FbUtils.isImageUrl(url)) {
            return Environment.DIRECTORY_PICTURES;
        } else if (FbUtils.isVideoUrl(url)) {
            return Environment.DIRECTORY_MOVIES;
        }
        return Environment.DIRECTORY_DOWNLOADS;
    }

    public static String getLocalPath(String url) {

        File dir = Environment.getExternalStoragePublicDirectory(getDirType(url));

        return new File(dir, buildFileName(url)).getAbsolutePath();
    }

    public static boolean isCached(String url) {

        return new File(getLocalPath(url)).exists();
    }
}
