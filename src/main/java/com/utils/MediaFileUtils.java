package com.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where a downloaded photo or video is kept: the public folder chosen for the URL (DownloadStarter
 * downloads there too), under the URL's last path segment.
 */
public class MediaFileUtils
{
    public static String buildFileName(String url) {

        return Uri.parse(url).getLastPathSegment();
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
