/*
 * Target that Picasso fills after the image view has loaded. It updates the page's controls from
 * the bitmap. An HD load hides the spinner and shows "HD", and the dimension label shows width by
 * height, for example "1080x720". The download button gets tag 1 and a storage icon for a local
 * file, or tag 0 and a download icon otherwise, and is shown again. DownloadPermissionCallback
 * reads that tag.
 */
package com.SelraBex;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.fb.analyzer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ImageLoadCallback implements Target {
    final LoadCallback loadCallback;

    ImageLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (this.loadCallback.isHd) {
            this.loadCallback.fragment.loadingBar.setVisibility(View.GONE);
            this.loadCallback.fragment.qualityText.setVisibility(View.VISIBLE);
            this.loadCallback.fragment.qualityText.setText("HD");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        this.loadCallback.fragment.dimensionText.setText(String.valueOf(width) + "x" + String.valueOf(height));
        if (this.loadCallback.isLocal) {
            this.loadCallback.fragment.downloadButton.setTag(1);
            this.loadCallback.fragment.downloadButton.setImageResource(R.drawable.baseline_sd_storage_black_36);
        }
        else {
            this.loadCallback.fragment.downloadButton.setTag(0);
            this.loadCallback.fragment.downloadButton.setImageResource(R.drawable.baseline_get_app_black_36);
        }
        this.loadCallback.fragment.downloadButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBitmapFailed(Exception error, Drawable d) {
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }
}
