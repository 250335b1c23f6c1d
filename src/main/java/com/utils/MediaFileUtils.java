package com.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where a downloaded photo or video is kept: the public folder that DownloadStarter chooses for
 * the URL, under the URL's last path segment.
 */
public class MediaFileUtils
{
    public static String buildFileName(String url) {

        return Uri.parse(url).getLastPathSegment();
    }

    public static String getLocalPath(String url) {

        String dirType;
        // The same choice as DownloadStarter, so both name the same file.
        if (FbUtils.isImageUrl(url)) {
            dirType = Environment.DIRECTORY_PICTURES;
        } else if (FbUtils.isVideoUrl(url)) {
            dirType = Environment.DIRECTORY_MOVIES;
        } else {
            dirType = Environment.DIRECTORY_DOWNLOADS;
        }

        File dir = Environment.getExternalStoragePublicDirectory(dirType);

        return new File(dir, buildFileName(url)).getAbsolutePath();
    }

    public static boolean isCached(String url) {

        return new File(getLocalPath(url)).exists();
    }
}
