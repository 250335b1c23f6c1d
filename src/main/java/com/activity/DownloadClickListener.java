package com.activity;

import android.view.View;

import com.utils.FbUtils;

/**
 * Downloads the video from its original "src" URL once storage permission is granted. A video
 * already downloaded only says so.
 */
class DownloadClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    DownloadClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FbUtils.downloadWithPermission(activity, activity.getIntent().getStringExtra("src"));
    }
}
