package com.SelraBex;

import android.view.View;

import com.utils.PermissionHelper;

class DownloadClickListener implements View.OnClickListener {
    final PhotoPageFragment fragment;
    /** Picasso holds a target weakly, so the running download's target is kept here. */
    DownloadTarget target;

    DownloadClickListener(PhotoPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The download only starts from the permission callback, and a denial does nothing.
        PermissionHelper.getInstance().requestPermission(this.fragment.activity, "android.permission.WRITE_EXTERNAL_STORAGE", new DownloadPermissionCallback(this));
    }
}
